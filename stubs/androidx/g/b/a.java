package androidx.g.b;

/**
 * Stand-in for the obfuscated support library's loader; only androidx.g.a.a names it.
 */
public class a<D> {
}
