package androidx.e.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the obfuscated support library's fragment pager adapter: each page is a fragment
 * whose view is added to the pager while the page is shown.
 */
public abstract class m extends androidx.i.a.a {
    private final h fragmentManager;

    public m(h fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Builds the fragment for a page. */
    public abstract c a(int position);

    @Override
    public Object a(ViewGroup container, int position) {
        c fragment = a(position);
        fragment.host = fragmentManager.host;
        fragment.f(null);
        fragment.view = fragment.a(LayoutInflater.from(fragment.host), container, null);
        container.addView(fragment.view);
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView(((c) object).view);
    }

    @Override
    public boolean a(View view, Object object) {
        return ((c) object).view == view;
    }
}
