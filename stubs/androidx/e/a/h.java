package androidx.e.a;

/**
 * Stand-in for the obfuscated support library's fragment manager: it ties the fragments that a
 * pager adapter builds to their host activity.
 */
public class h {
    final d host;

    h(d host) {
        this.host = host;
    }
}
