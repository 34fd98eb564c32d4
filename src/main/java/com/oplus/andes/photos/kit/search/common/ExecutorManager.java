/*
 * Process-wide pair of executors reached through getInstance: an eight-thread worker pool, which
 * MultiRecallComponent uses for parallel recall, and a single-thread executor.
 */
package com.oplus.andes.photos.kit.search.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    public final ExecutorService workerPool;

    public final ExecutorService singleThreadPool;

    public ExecutorManager() {
        workerPool = Executors.newFixedThreadPool(8);
        // Tasks submitted here run one at a time, in submission order.
        singleThreadPool = Executors.newSingleThreadExecutor();
    }

    public static final class Holder {
        public static final ExecutorManager INSTANCE = new ExecutorManager();
    }

    public static ExecutorManager getInstance() {
        return Holder.INSTANCE;
    }

    public ExecutorService getWorkerPool() {
        return workerPool;
    }

}
