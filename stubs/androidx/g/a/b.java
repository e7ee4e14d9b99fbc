package androidx.g.a;

import androidx.lifecycle.g;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for the obfuscated support library's loader manager, only so that androidx.g.a.a
 * compiles: no screen uses loaders, so it holds none.
 */
class b extends a {
    b(g owner, Object store) {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }
}
