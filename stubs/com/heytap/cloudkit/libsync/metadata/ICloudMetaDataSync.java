// Stand-in for the cloud SDK's metadata sync engine (its operations as the first commit's
// CloudMetaDataSyncImpl implements them).
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

public interface ICloudMetaDataSync {
    void completeRecovery(String module, String zone, boolean success, CloudDataType cloudDataType, long bizMetaDataTotalCount);
    void clearSysVersion(String module, String zone, CloudDataType cloudDataType);
    void clearSysVersionByDataType(CloudDataType cloudDataType);
    void clearSysVersionByModule(String module, CloudDataType cloudDataType);
    CloudMetaDataServerCount getServerCount(String userId, String appId, String apkVersion, CloudDataType cloudDataType, int recordTypeVersion);
    void startBackup(String module, String appId, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataBackupAction backupAction);
    void startRecovery(String module, String appId, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataRecoveryAction recoveryAction);
    void stopAllBackup(int stopReason, int httpErrorCode);
    void stopAllRecovery(int stopReason, int httpErrorCode);
    void stopAllBackupAndRecovery(int stopReason, int httpErrorCode);
    void stopBackup(CloudDataType cloudDataType, String module, String appId, int stopReason, int httpErrorCode);
    void stopRecovery(CloudDataType cloudDataType, String module, String appId, int stopReason, int httpErrorCode);
    void stopBackupByDataType(CloudDataType cloudDataType, int stopReason, int httpErrorCode);
    void stopRecoveryByDataType(CloudDataType cloudDataType, int stopReason, int httpErrorCode);
    void stopRecoveryByModule(CloudDataType cloudDataType, String module, int stopReason, int httpErrorCode);
    void stopBackupByModule(CloudDataType cloudDataType, String module, int stopReason, int httpErrorCode);
}
