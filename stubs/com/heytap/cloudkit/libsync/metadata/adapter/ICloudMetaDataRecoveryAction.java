// Stand-in for the cloud SDK's metadata recovery steps, driven by the sync engine.
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;

public interface ICloudMetaDataRecoveryAction {
    void init();
    CloudKitError saveBatchResponseData(CloudRecoveryResponseData responseData);
    void onSuccess(boolean hasMore, long totalCount, long remainCount);
    void onError(CloudKitError error);
    void afterSuccess(String methodName, long sysVersion, boolean hasMore, long totalCount, long remainCount);
}
