// Stand-in for the photo backup SDK's state of the photos app on the device: what install action
// it needs, its store page and its backup API version (the first commit's zzi implements it).
package com.google.android.libraries.photos.sdk.backup;

import android.content.Intent;

public abstract class GooglePhotosAppState {
    public enum InstallAction { NONE_REQUIRED, INSTALL_REQUIRED, APP_UPDATE_REQUIRED }

    public abstract InstallAction getRequiredInstallAction();

    public abstract Intent getPlayStoreIntentForGooglePhotosApp();

    public abstract long getBackupApiVersionInGooglePhotos();

    /** The backup API exists in the photos app when it reports a version. */
    public boolean isBackupApiAvailableInGooglePhotos() {
        return getBackupApiVersionInGooglePhotos() > 0;
    }

    /** Returns a new builder. */
    public static zzam zza() {
        return new zzg();
    }
}
