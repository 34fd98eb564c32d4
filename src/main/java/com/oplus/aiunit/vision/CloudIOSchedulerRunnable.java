/*
 * Runnable that runs one CloudIOScheduler cleanup on whatever thread executes it: a full delete
 * for type 0 and expired-data deletion otherwise.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;

public final class CloudIOSchedulerRunnable implements Runnable {
    public final int type;
    public final CloudIOScheduler scheduler;

    public CloudIOSchedulerRunnable(CloudIOScheduler scheduler, int type) {
        this.type = type;
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        // Any type other than 0, including negative values, falls through to doDeleteExpireData.
        switch (this.type) {
            case 0:
                CloudIOScheduler.doDeleteAll(this.scheduler);
                return;
            default:
                CloudIOScheduler.doDeleteExpireData(this.scheduler);
                return;
        }
    }
}
