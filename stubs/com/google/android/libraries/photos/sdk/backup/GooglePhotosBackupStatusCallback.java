// Stand-in for the photo backup SDK's backup status callback.
package com.google.android.libraries.photos.sdk.backup;

public interface GooglePhotosBackupStatusCallback {
    void onPhotosBackupStatusChanged(GooglePhotosBackupStatus result);
    void onError(GooglePhotosBackupApiException t);
}
