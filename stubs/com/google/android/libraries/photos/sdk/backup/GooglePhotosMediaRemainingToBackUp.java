// Stand-in for the photo backup SDK's count of media not yet backed up (the first commit's zzah
// implements it).
package com.google.android.libraries.photos.sdk.backup;

public abstract class GooglePhotosMediaRemainingToBackUp {
    public abstract long getImagesRemaining();

    public abstract long getVideosRemaining();

    /** Returns a new builder. */
    public static zzar zza() {
        return new zzaf();
    }
}
