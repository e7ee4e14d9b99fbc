package androidx.e.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the obfuscated support library's fragment: arguments, a create step, a view that
 * it builds and the activity that hosts it.
 */
public class c {
    d host;
    View view;
    private Bundle arguments;

    /** Builds the fragment's view; none by default. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The create step, run before the view is built. */
    public void f(Bundle savedInstanceState) {
    }

    public d h() {
        return host;
    }

    public void b(Bundle args) {
        this.arguments = args;
    }

    public Bundle d() {
        return arguments;
    }
}
