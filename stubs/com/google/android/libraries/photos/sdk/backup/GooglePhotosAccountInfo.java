// Stand-in for the photo backup SDK's backup account value (the first commit's zzf implements it).
package com.google.android.libraries.photos.sdk.backup;

public abstract class GooglePhotosAccountInfo {
    public abstract String getDisplayName();

    public abstract String getAccountName();

    public abstract String getProfilePhotoUrl();

    /** Returns a new builder. */
    public static zzal zza() {
        return new zzd();
    }
}
