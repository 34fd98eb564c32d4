// Stand-in for the cloud SDK's cross-process metadata backup: reads the records (a JSON array
// file given by URI), hands them out in batches and reports through the binder callback.
package com.heytap.cloudkit.libsync.metadata.adapter;

import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CloudMetaDataBackupIpcAdapter implements ICloudMetaDataBackupAction {
    private final String requestId;
    private final CloudDataType cloudDataType;
    private final String fileUri;
    private final ICloudBackupMetaDataInterface callback;
    private final List<CloudMetaDataRecord> records = new ArrayList<>();
    private int batchCount = 100;
    private int next;

    public CloudMetaDataBackupIpcAdapter(String module, String zone, String requestSource, CloudDataType cloudDataType,
            int recordTypeVersion, String fileUri, ICloudBackupMetaDataInterface callback) {
        this.requestId = module + "#" + zone;
        this.cloudDataType = cloudDataType;
        this.fileUri = fileUri;
        this.callback = callback;
    }

    @Override
    public void init(int batchCount) {
        if (batchCount > 0) {
            this.batchCount = batchCount;
        }
        next = 0;
        records.clear();
        try (java.io.Reader reader = new java.io.InputStreamReader(
                CloudAppContext.getAppContext().getContentResolver().openInputStream(Uri.parse(fileUri)))) {
            CloudMetaDataRecord[] array = new Gson().fromJson(reader, CloudMetaDataRecord[].class);
            if (array != null) {
                records.addAll(java.util.Arrays.asList(array));
            }
        } catch (Exception e) {
            Log.e("CloudMetaDataBackupIpc", "read " + fileUri + " failed: " + e);
        }
    }

    @Override
    public CloudKitError checkInputDataSource() {
        return records.isEmpty() ? CloudKitError.ERROR_INPUT_PARAM : CloudKitError.NO_ERROR;
    }

    @Override
    public void prepareNextBackup() {
    }

    @Override
    public CloudKitError obtainBatchUploadList(List<CloudMetaDataRecord> batchList) {
        batchList.clear();
        int end = Math.min(records.size(), next + batchCount);
        batchList.addAll(records.subList(next, end));
        next = end;
        return CloudKitError.NO_ERROR;
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudBackupResponseData responseData) {
        return responseData == null ? CloudKitError.ERROR_BACKUP_RESPONSE_NULL : CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess() {
        try {
            callback.onSuccess(requestId, cloudDataType, fileUri);
        } catch (RemoteException e) {
            Log.e("CloudMetaDataBackupIpc", "onSuccess " + e);
        }
    }

    @Override
    public void onError(CloudKitError error) {
        try {
            callback.onError(requestId, cloudDataType, error);
        } catch (RemoteException e) {
            Log.e("CloudMetaDataBackupIpc", "onError " + e);
        }
    }

    @Override
    public void afterSuccess(String methodName) {
    }
}
