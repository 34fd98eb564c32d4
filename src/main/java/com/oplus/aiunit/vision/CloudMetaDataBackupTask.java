/*
 * Carries one metadata backup request in a Runnable, so the sync manager's dispatch runs later on
 * whichever thread executes it. The seven request values are captured at construction and
 * forwarded unchanged. Kind alone picks which CloudMetaDataSyncMgr dispatch method receives them.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;

/**
 * The file-URI metadata backup steps posted by CloudMetaDataSyncMgr: kind 1 (startBackup) runs the
 * checking step, kind 0 (after the check) hands the backup to the sync implementation.
 */
public final class CloudMetaDataBackupTask implements Runnable {
    public final String module;
    public final String zone;
    public final String requestSource;
    public final CloudDataType cloudDataType;
    public final int recordTypeVersion;
    public final String fileUri;
    public final ICloudBackupMetaDataInterface backupInterface;
    /**
     * Selects the dispatch path in run. Only zero is special, so every other value, not just 1,
     * takes the interface path.
     */
    public final int kind;

    public CloudMetaDataBackupTask(String module, String zone, String requestSource, CloudDataType cloudDataType,
            int recordTypeVersion, String fileUri, ICloudBackupMetaDataInterface backupInterface, int kind) {
        this.module = module;
        this.zone = zone;
        this.requestSource = requestSource;
        this.cloudDataType = cloudDataType;
        this.recordTypeVersion = recordTypeVersion;
        this.fileUri = fileUri;
        this.backupInterface = backupInterface;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Example: kind 3 reaches dispatchStartBackupInterface and kind 0 reaches
        // dispatchStartBackupIpc, and both get the same arguments in the same order.
        if (kind != 0) {
            CloudMetaDataSyncMgr.dispatchStartBackupInterface(module, zone, requestSource, cloudDataType,
                    recordTypeVersion, fileUri, backupInterface);
        } else {
            CloudMetaDataSyncMgr.dispatchStartBackupIpc(module, zone, requestSource, cloudDataType,
                    recordTypeVersion, fileUri, backupInterface);
        }
    }
}
