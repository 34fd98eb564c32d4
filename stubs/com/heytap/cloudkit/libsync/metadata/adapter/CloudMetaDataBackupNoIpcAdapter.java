// Stand-in for the cloud SDK's in-process metadata backup: hands out the records in batches and
// collects the server's results for the callback.
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseErrorRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import java.util.ArrayList;
import java.util.List;

public class CloudMetaDataBackupNoIpcAdapter implements ICloudMetaDataBackupAction {
    private final CloudDataType cloudDataType;
    private final List<CloudMetaDataRecord> metaDataList;
    private final ICloudBackupMetaData callback;
    private final List<CloudBackupResponseRecord> successData = new ArrayList<>();
    private final List<CloudBackupResponseError> errorData = new ArrayList<>();
    private int batchCount = 100;
    private int next;

    public CloudMetaDataBackupNoIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
            int recordTypeVersion, List<CloudMetaDataRecord> metaDataList, ICloudBackupMetaData callback) {
        this.cloudDataType = cloudDataType;
        this.metaDataList = metaDataList;
        this.callback = callback;
    }

    @Override
    public void init(int batchCount) {
        if (batchCount > 0) {
            this.batchCount = batchCount;
        }
        next = 0;
    }

    @Override
    public CloudKitError checkInputDataSource() {
        return metaDataList == null || metaDataList.isEmpty() ? CloudKitError.ERROR_INPUT_PARAM : CloudKitError.NO_ERROR;
    }

    @Override
    public void prepareNextBackup() {
    }

    @Override
    public CloudKitError obtainBatchUploadList(List<CloudMetaDataRecord> batchList) {
        batchList.clear();
        int end = Math.min(metaDataList.size(), next + batchCount);
        batchList.addAll(metaDataList.subList(next, end));
        next = end;
        return CloudKitError.NO_ERROR;
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudBackupResponseData responseData) {
        if (responseData == null) {
            return CloudKitError.ERROR_BACKUP_RESPONSE_NULL;
        }
        if (responseData.getSuccessRecords() != null) {
            successData.addAll(responseData.getSuccessRecords());
        }
        if (responseData.getErrorRecords() != null) {
            for (CloudBackupResponseErrorRecord record : responseData.getErrorRecords()) {
                CloudBackupResponseError error = new CloudBackupResponseError();
                error.setSysRecordId(record.getSysRecordId());
                error.setCloudKitError(CloudKitError.ERROR_BACKUP_RESPONSE);
                errorData.add(error);
            }
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(cloudDataType, successData, errorData);
    }

    @Override
    public void onError(CloudKitError error) {
        callback.onError(cloudDataType, error);
    }

    @Override
    public void afterSuccess(String methodName) {
    }
}
