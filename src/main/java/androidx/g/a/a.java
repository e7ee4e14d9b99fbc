package androidx.g.a;

import androidx.lifecycle.g;
import androidx.lifecycle.s;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Abstract type with a single static factory for building instances.
 */
public abstract class a {

    public interface a_2<D> {
        void a(androidx.g.b.a<D> source);

        void a(androidx.g.b.a<D> source, D data);
    }

    public abstract void a();

    @Deprecated
    public abstract void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /**
     * T must implement both g and s, so one object can supply both constructor arguments of b:
     * itself, and the result of its s.b().
     */
    public static <T extends g & s> a a(T t) {
        return new b(t, ((s) t).b());
    }
}
