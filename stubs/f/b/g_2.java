// Stand-in for RxJava's Observable, for one value: fromCallable(...) emits the callable's result
// and completes, or reports what it throws. a(scheduler) = observeOn, b(scheduler) = subscribeOn,
// a(observer) = subscribe.
package f.b;

import f.b.b.b_2;

import java.util.concurrent.Callable;

public final class g_2<T> {
    private final Callable<? extends T> source;
    private final i_2 observeOn;
    private final i_2 subscribeOn;

    private g_2(Callable<? extends T> source, i_2 observeOn, i_2 subscribeOn) {
        this.source = source;
        this.observeOn = observeOn;
        this.subscribeOn = subscribeOn;
    }

    public static <T> g_2<T> fromCallable(Callable<? extends T> source) {
        return new g_2<>(source, null, null);
    }

    /** Delivers to the observer on this scheduler. */
    public g_2<T> a(i_2 scheduler) {
        return new g_2<>(source, scheduler, subscribeOn);
    }

    /** Calls the source on this scheduler. */
    public g_2<T> b(i_2 scheduler) {
        return new g_2<>(source, observeOn, scheduler);
    }

    /** Subscribes: onSubscribe at once on the calling thread, then the value or the error. */
    public void a(final h_2<? super T> observer) {
        final Handle handle = new Handle();
        observer.onSubscribe(handle);
        Runnable work = () -> {
            if (handle.isDisposed()) {
                return;
            }
            T value;
            try {
                value = source.call();
                if (value == null) {
                    throw new NullPointerException("The callable returned null");
                }
            } catch (Throwable e) {
                deliver(handle, () -> observer.onError(e));
                return;
            }
            final T result = value;
            deliver(handle, () -> {
                observer.onNext(result);
                if (!handle.isDisposed()) {
                    observer.onComplete();
                }
            });
        };
        if (subscribeOn == null) {
            work.run();
        } else {
            subscribeOn.run(work);
        }
    }

    private void deliver(final Handle handle, final Runnable signal) {
        Runnable guarded = () -> {
            if (!handle.isDisposed()) {
                signal.run();
            }
        };
        if (observeOn == null) {
            guarded.run();
        } else {
            observeOn.run(guarded);
        }
    }

    private static final class Handle implements b_2 {
        private volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
