package androidx.i.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated support library's view pager: it shows one page of its adapter at
 * a time and tells its listeners when the page changes. Pages change only through
 * setCurrentItem.
 */
public class b extends FrameLayout {

    /** Page change listener: a(int, float, int) scrolled, a(int) selected, b(int) scroll state. */
    public interface f {
        void a(int position, float offset, int offsetPixels);

        void a(int position);

        void b(int state);
    }

    private final List<f> listeners = new ArrayList<>();
    private a adapter;
    private Object currentPage;
    private int currentItem;

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's first page. */
    public void setAdapter(a adapter) {
        this.adapter = adapter;
        if (adapter.b() > 0) {
            currentPage = adapter.a(this, 0);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the page at item, kept inside the adapter's pages. */
    public void setCurrentItem(int item) {
        int target = Math.max(0, Math.min(item, adapter.b() - 1));
        if (target == currentItem) {
            return;
        }
        adapter.a(this, currentItem, currentPage);
        currentItem = target;
        currentPage = adapter.a(this, target);
        for (f listener : new ArrayList<>(listeners)) {
            listener.a(target);
        }
    }

    public void a(f listener) {
        listeners.add(listener);
    }
}
