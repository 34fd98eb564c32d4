// Stand-in for the photo backup SDK's full file download callback.
package com.google.android.libraries.photos.sdk.backup;

public interface GooglePhotosDownloadFullFileCallback {
    void onDownloadStart(int id, long totalBytes);
    void onPausedForConnectivity();
    void onProgress(long bytesWritten, long totalBytes);
    void onComplete(GooglePhotosBackupApiClient.DownloadFullFileResult downloadResult);
    void onError(GooglePhotosBackupApiException exception);
    void cancelled();
}
