// Stand-in for the cloud SDK's in-process metadata recovery: passes each batch from the server
// to the callback.
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import java.util.ArrayList;
import java.util.List;

public class CloudMetaDataRecoveryNoIpcAdapter implements ICloudMetaDataRecoveryAction {
    private final CloudDataType cloudDataType;
    private final ICloudRecoveryMetaData callback;
    private List<CloudMetaDataRecord> lastRecords = new ArrayList<>();

    public CloudMetaDataRecoveryNoIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
            int recordTypeVersion, ICloudRecoveryMetaData callback) {
        this.cloudDataType = cloudDataType;
        this.callback = callback;
    }

    @Override
    public void init() {
        lastRecords = new ArrayList<>();
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudRecoveryResponseData responseData) {
        if (responseData == null) {
            return CloudKitError.ERROR_RECOVERY_RESPONSE;
        }
        lastRecords = responseData.getRecords() == null ? new ArrayList<>() : responseData.getRecords();
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess(boolean hasMore, long totalCount, long remainCount) {
        callback.onSuccess(cloudDataType, lastRecords, hasMore, totalCount, remainCount);
    }

    @Override
    public void onError(CloudKitError error) {
        callback.onError(cloudDataType, error);
    }

    @Override
    public void afterSuccess(String methodName, long sysVersion, boolean hasMore, long totalCount, long remainCount) {
    }
}
