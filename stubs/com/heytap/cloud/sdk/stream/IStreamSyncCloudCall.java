// Stand-in for the cloud app SDK's stream sync calls that the cloud app makes on the gallery.
package com.heytap.cloud.sdk.stream;

import java.util.ArrayList;

public interface IStreamSyncCloudCall {
    ArrayList<StreamSyncFileParams> getBatchDownloadFiles(long time, int count);
    ArrayList<StreamSyncFileParams> getBatchUploadFiles(long time, int count);
    boolean onBatchDownloadResults(ArrayList<StreamSyncFileParams> results);
    boolean onBatchUploadResults(ArrayList<StreamSyncFileParams> results);
    void onDownloadProgress(StreamSyncFileParams params, double progress);
    boolean onDownloadResult(StreamSyncFileParams params);
    void onForegroundDownloadProgress(StreamSyncFileParams params, double progress);
    boolean onForegroundDownloadResult(StreamSyncFileParams params);
    void onUploadProgress(StreamSyncFileParams params, double progress);
    boolean onUploadResult(StreamSyncFileParams params);
    void updateSyncState(boolean isSyncing, boolean isFinished, int state);
}
