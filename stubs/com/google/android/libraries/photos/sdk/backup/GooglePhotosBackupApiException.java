// Stand-in for the photo backup SDK's API failure.
package com.google.android.libraries.photos.sdk.backup;

public class GooglePhotosBackupApiException extends Exception {
    public GooglePhotosBackupApiException(String message) {
        super(message);
    }

    public GooglePhotosBackupApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
