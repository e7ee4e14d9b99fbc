package androidx.e.a;

import android.app.Activity;

/**
 * Stand-in for the obfuscated support library's fragment activity (no registry serves it): a
 * plain Activity that owns one fragment manager.
 */
public class d extends Activity {
    private final h fragmentManager = new h(this);

    public h getSupportFragmentManager() {
        return fragmentManager;
    }
}
