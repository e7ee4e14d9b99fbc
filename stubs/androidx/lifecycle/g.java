package androidx.lifecycle;

/**
 * Stand-in for the obfuscated lifecycle owner type; only androidx.g.a.a names it.
 */
public interface g {
}
