// Stand-in for the photo backup SDK's "metadata was invalidated, sync again" failure.
package com.google.android.libraries.photos.sdk.backup;

public class GooglePhotosMetadataInvalidatedException extends GooglePhotosBackupApiException {
    public GooglePhotosMetadataInvalidatedException(String message) {
        super(message);
    }
}
