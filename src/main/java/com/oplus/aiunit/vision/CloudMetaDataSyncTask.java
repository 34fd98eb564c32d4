/*
 * Packs the arguments of one cloud metadata sync call into a Runnable so it can run later, for
 * example on an executor. run forwards the six stored values, unchanged, to one of two
 * CloudMetaDataSyncMgr entry points.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudMetaDataSyncTask implements Runnable {
    /**
     * Chooses the entry point: 0 calls CloudMetaDataSyncMgr.p, and every other value, negatives
     * included, calls CloudMetaDataSyncMgr.x.
     */
    public final int action;
    public final String accountName;
    public final String dataId;
    public final String packageName;
    public final CloudDataType dataType;
    public final int flags;
    public final ICloudRecoveryMetaData recoveryMetaData;

    public CloudMetaDataSyncTask(String accountName, String dataId, String packageName, CloudDataType dataType, int flags,
                                 ICloudRecoveryMetaData recoveryMetaData, int action) {
        this.action = action;
        this.accountName = accountName;
        this.dataId = dataId;
        this.packageName = packageName;
        this.dataType = dataType;
        this.flags = flags;
        this.recoveryMetaData = recoveryMetaData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches pass the same six arguments in the same order, so action is the only thing
        // that separates the two calls.
        switch (this.action) {
            case 0:
                CloudMetaDataSyncMgr.p(this.accountName, this.dataId, this.packageName, this.dataType, this.flags, this.recoveryMetaData);
                return;
            default:
                CloudMetaDataSyncMgr.x(this.accountName, this.dataId, this.packageName, this.dataType, this.flags, this.recoveryMetaData);
                return;
        }
    }
}
