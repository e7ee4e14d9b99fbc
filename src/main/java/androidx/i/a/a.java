package androidx.i.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class a {
    private DataSetObserver b;
    private final DataSetObservable a = new DataSetObservable();

    public abstract boolean a(View view, Object obj);

    public abstract int b();

    /**
     * Defaults to 1.0f for every index.
     */
    public float b(int i) {
        return 1.0f;
    }

    public int a(Object obj) {
        return -1;
    }

    public Parcelable a() {
        return null;
    }

    public void a(Parcelable parcelable, ClassLoader classLoader) {
    }

    /**
     * This overload and a(View, int) throw unless a subclass overrides either them or the
     * ViewGroup overloads that delegate to them.
     */
    @Deprecated
    public void a(View view, int i, Object obj) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * ViewGroup overloads only cast and forward to the deprecated View overloads, so overriding
     * either form is enough.
     */
    public void a(ViewGroup viewGroup, int i, Object obj) {
        a((View) viewGroup, i, obj);
    }

    @Deprecated
    public void a(View view) {
    }

    public void a(ViewGroup viewGroup) {
        a((View) viewGroup);
    }

    @Deprecated
    public Object a(View view, int i) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public Object a(ViewGroup viewGroup, int i) {
        return a((View) viewGroup, i);
    }

    @Deprecated
    public void b(View view, int i, Object obj) {
    }

    public void b(ViewGroup viewGroup, int i, Object obj) {
        b((View) viewGroup, i, obj);
    }

    @Deprecated
    public void b(View view) {
    }

    public void b(ViewGroup viewGroup) {
        b((View) viewGroup);
    }

    /**
     * Holds one observer only; a new call replaces the previous one, under the instance lock.
     */
    void a(DataSetObserver dataSetObserver) {
        synchronized (this) {
            this.b = dataSetObserver;
        }
    }
}
