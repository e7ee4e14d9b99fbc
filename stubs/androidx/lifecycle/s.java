package androidx.lifecycle;

/**
 * Stand-in for the obfuscated view-model store owner type; only androidx.g.a.a names it.
 */
public interface s {
    Object b();
}
