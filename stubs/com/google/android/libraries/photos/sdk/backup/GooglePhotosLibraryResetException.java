// Stand-in for the photo backup SDK's "library was reset, sync again" failure.
package com.google.android.libraries.photos.sdk.backup;

public class GooglePhotosLibraryResetException extends GooglePhotosBackupApiException {
    public GooglePhotosLibraryResetException(String message) {
        super(message);
    }
}
