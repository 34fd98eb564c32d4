// Stand-in for the speech framework's worker pool: runs work on daemon threads.
package com.ai.slp.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "slp-worker-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    /** The worker pool. */
    public static final ExecutorService a = EXECUTOR;

    private ExecutorUtils() {
    }

    public static void exec(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
