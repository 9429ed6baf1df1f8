// Stand-in for RxJava's Schedulers: b() and c() run work on background (daemon) thread pools.
package io.reactivex.schedulers;

import f.b.i_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {
    private static final i_2 COMPUTATION = new i_2(pool(Runtime.getRuntime().availableProcessors()));
    private static final i_2 IO = new i_2(pool(0));

    private Schedulers() {
    }

    public static i_2 b() {
        return COMPUTATION;
    }

    public static i_2 c() {
        return IO;
    }

    /** A fixed pool of this many threads, or a growing one for 0. */
    private static ExecutorService pool(int threads) {
        java.util.concurrent.ThreadFactory daemons = r -> {
            Thread t = new Thread(r, "stand-in-rx");
            t.setDaemon(true);
            return t;
        };
        return threads > 0 ? Executors.newFixedThreadPool(threads, daemons)
                : Executors.newCachedThreadPool(daemons);
    }
}
