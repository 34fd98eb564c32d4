/*
 * Thread-pool job that runs a memories sync on the pool's thread, ignores the job context and
 * returns no result. It is stateless, so one INSTANCE is reused.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesUtils;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

public final class MemoriesSyncJob implements ThreadPool.Job {

    public static final MemoriesSyncJob INSTANCE = new MemoriesSyncJob();

    @Override
    public final Object run(ThreadPool.JobContext jobContext) {
        MemoriesUtils.syncMemories();
        return null;
    }
}
