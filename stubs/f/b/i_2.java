// Stand-in for RxJava's Scheduler: runs work on the executor it wraps (a thread pool, or the
// main looper for AndroidSchedulers.mainThread()).
package f.b;

import java.util.concurrent.Executor;

public final class i_2 {
    private final Executor executor;

    public i_2(Executor executor) {
        this.executor = executor;
    }

    void run(Runnable work) {
        executor.execute(work);
    }
}
