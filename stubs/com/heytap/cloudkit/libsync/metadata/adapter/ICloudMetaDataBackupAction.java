// Stand-in for the cloud SDK's metadata backup steps, driven by the sync engine.
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import java.util.List;

public interface ICloudMetaDataBackupAction {
    void init(int batchCount);
    CloudKitError checkInputDataSource();
    void prepareNextBackup();
    CloudKitError obtainBatchUploadList(List<CloudMetaDataRecord> batchList);
    CloudKitError saveBatchResponseData(CloudBackupResponseData responseData);
    void onSuccess();
    void onError(CloudKitError error);
    void afterSuccess(String methodName);
}
