/*
 * Holds the arguments of one cloud metadata backup call and, when run, passes them unchanged to
 * one of two static methods of CloudMetaDataSyncMgr, chosen by mode. Every field is final and set
 * once in the constructor, so the task runs the same call each time it is run.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

public final class MetaDataStartBackupTask implements Runnable {
    public final int mode;
    public final String key;
    public final String owner;
    public final String source;
    public final CloudDataType dataType;
    public final int syncFlag;
    public final List items;
    public final ICloudBackupMetaData metaData;

    public MetaDataStartBackupTask(String key, String owner, String source, CloudDataType dataType, int syncFlag, List items, ICloudBackupMetaData metaData, int mode) {
        this.mode = mode;
        this.key = key;
        this.owner = owner;
        this.source = source;
        this.dataType = dataType;
        this.syncFlag = syncFlag;
        this.items = items;
        this.metaData = metaData;
    }

    @Override
    public final void run() {
        // Only mode 0 goes to F; every other value, negative ones included, goes to s with the
        // same seven arguments.
        switch (this.mode) {
            case 0:
                CloudMetaDataSyncMgr.F(this.key, this.owner, this.source, this.dataType, this.syncFlag, this.items, this.metaData);
                return;
            default:
                CloudMetaDataSyncMgr.s(this.key, this.owner, this.source, this.dataType, this.syncFlag, this.items, this.metaData);
                return;
        }
    }
}
