// Stand-in for the cloud SDK's cross-process metadata recovery: reports each batch through the
// binder callback.
package com.heytap.cloudkit.libsync.metadata.adapter;

import android.os.RemoteException;
import android.util.Log;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

public class CloudMetaDataRecoveryIpcAdapter implements ICloudMetaDataRecoveryAction {
    private final String requestId;
    private final CloudDataType cloudDataType;
    private final ICloudRecoveryMetaDataInterface callback;

    public CloudMetaDataRecoveryIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
            int recordTypeVersion, ICloudRecoveryMetaDataInterface callback) {
        this.requestId = module + "#" + zone;
        this.cloudDataType = cloudDataType;
        this.callback = callback;
    }

    @Override
    public void init() {
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudRecoveryResponseData responseData) {
        return responseData == null ? CloudKitError.ERROR_RECOVERY_RESPONSE : CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess(boolean hasMore, long totalCount, long remainCount) {
        try {
            callback.onSuccess(requestId, cloudDataType, "", hasMore, totalCount, remainCount);
        } catch (RemoteException e) {
            Log.e("CloudMetaDataRecoveryIpc", "onSuccess " + e);
        }
    }

    @Override
    public void onError(CloudKitError error) {
        try {
            callback.onError(requestId, cloudDataType, error);
        } catch (RemoteException e) {
            Log.e("CloudMetaDataRecoveryIpc", "onError " + e);
        }
    }

    @Override
    public void afterSuccess(String methodName, long sysVersion, boolean hasMore, long totalCount, long remainCount) {
    }
}
