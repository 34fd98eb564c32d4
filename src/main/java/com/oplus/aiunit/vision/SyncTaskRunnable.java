/*
 * Runs one of two jobs on an index sync data queue, picked by action: 0 calls syncDataToDmpAndDb
 * and any other value calls loadAllEntries.
 */
package com.oplus.aiunit.vision;

import com.oplus.andes.photos.kit.search.sync.IndexSyncDataQueue;

/**
 * 按action执行同步队列任务
 *
 */
public final class SyncTaskRunnable implements Runnable {

    public final int action;
    public final IndexSyncDataQueue syncTask;

    public SyncTaskRunnable(IndexSyncDataQueue runnable, final int action) {
        this.action = action;
        this.syncTask = runnable;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                syncTask.syncDataToDmpAndDb();
                break;
            default:
                syncTask.loadAllEntries();
                break;
        }
    }
}
