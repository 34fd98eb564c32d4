/*
 * Runnable that defers a stop request to a CloudIOScheduler. It carries an untyped value plus
 * start and count integers to whichever static stop method the task type selects, so the value's
 * runtime type has to match that choice.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudIOSchedulerTask implements Runnable {
    public final int count;
    public final CloudIOScheduler scheduler;
    public final int start;
    public final int taskType;
    public final Object value;

    public CloudIOSchedulerTask(CloudIOScheduler scheduler, Object value, int start, int count, int taskType) {
        this.taskType = taskType;
        this.scheduler = scheduler;
        this.value = value;
        this.start = start;
        this.count = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 casts the value to String for runStopModule, and any other type casts it to
        // CloudDataType for runStopByDataType. A mismatched value therefore throws
        // ClassCastException when the task runs, not when it is built.
        switch (this.taskType) {
            case 0:
                CloudIOScheduler.runStopModule(this.scheduler, (String) this.value, this.start, this.count);
                return;
            default:
                CloudIOScheduler.runStopByDataType(this.scheduler, (CloudDataType) this.value, this.start, this.count);
                return;
        }
    }
}
