// Stand-in for RxJava's DisposableObserver: an observer that is its own disposable handle.
// Subclasses override onNext, onError and onComplete.
package f.b.f;

import f.b.b.b_2;
import f.b.h_2;

public abstract class a_2<T> implements h_2<T>, b_2 {
    private volatile b_2 upstream;
    private volatile boolean disposed;

    @Override
    public final void onSubscribe(b_2 d) {
        upstream = d;
        if (disposed) {
            d.dispose();
        }
    }

    @Override
    public final void dispose() {
        disposed = true;
        b_2 d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }
}
