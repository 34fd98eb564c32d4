// Stand-in for the photo backup SDK's "this app may not use the API" failure.
package com.google.android.libraries.photos.sdk.backup;

public class ClientUnauthorizedException extends GooglePhotosBackupApiException {
    public ClientUnauthorizedException(String message) {
        super(message);
    }
}
