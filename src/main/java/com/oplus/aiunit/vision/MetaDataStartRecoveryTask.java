/*
 * Stores six arguments and, when run, passes them to one of two static CloudMetaDataSyncMgr
 * methods, so the call happens on whatever thread executes the runnable. kind 0 calls b and any
 * other value calls k, with the arguments in the same order in both cases.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

public final class MetaDataStartRecoveryTask implements Runnable {
    public final int kind;
    public final String caller;
    public final String component;
    public final String action;
    public final CloudDataType dataType;
    public final int flags;
    public final ICloudRecoveryMetaDataInterface recoveryInterface;

    @Override
    public final void run() {
        if (kind != 0) {
            CloudMetaDataSyncMgr.k(caller, component, action, dataType, flags, recoveryInterface);
        } else {
            CloudMetaDataSyncMgr.b(caller, component, action, dataType, flags, recoveryInterface);
        }
    }

    /**
     * Parameters fill the fields in order: the three strings become caller, component and action,
     * followed by the data type, the int flags and the recovery interface.
     */
    public MetaDataStartRecoveryTask(String pkgName, String oUserId, String cloudId, CloudDataType cloudDataType, int localId, ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface, int i3) {
        this.kind = i3;
        this.caller = pkgName;
        this.component = oUserId;
        this.action = cloudId;
        this.dataType = cloudDataType;
        this.flags = localId;
        this.recoveryInterface = iCloudRecoveryMetaDataInterface;
    }
}
