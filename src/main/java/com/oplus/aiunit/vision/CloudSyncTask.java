/*
 * Defers one of four static calls on CloudMetaDataSyncMgr until run. The mode picks which call is
 * made, and each call receives the stored data type and the two integer arguments.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudSyncTask implements Runnable {
    public final int arg1;
    public final int arg2;
    public final int mode;
    public final CloudDataType type;

    @Override // java.lang.Runnable
    public final void run() {
        // Modes 0, 1 and 2 each have their own call. Any other value, negative ones included,
        // takes the default call.
        switch (this.mode) {
            case 0:
                CloudMetaDataSyncMgr.m(this.type, this.arg1, this.arg2);
                return;
            case 1:
                CloudMetaDataSyncMgr.C(this.type, this.arg1, this.arg2);
                return;
            case 2:
                CloudMetaDataSyncMgr.w(this.type, this.arg1, this.arg2);
                return;
            default:
                CloudMetaDataSyncMgr.G(this.type, this.arg1, this.arg2);
                return;
        }
    }

    /**
     * Every field is final and set only here, so run always uses the values the task was built
     * with.
     */
    public CloudSyncTask(CloudDataType cloudDataType, int arg1, int arg2, int mode) {
        this.mode = mode;
        this.type = cloudDataType;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
