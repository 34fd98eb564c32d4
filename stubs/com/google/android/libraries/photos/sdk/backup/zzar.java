// Stand-in for the photo backup SDK's value builder base (its name is the one the first commit's
// zzaf builder extends).
package com.google.android.libraries.photos.sdk.backup;


public abstract class zzar {
    public abstract zzar zza(long imagesRemaining);
    public abstract zzar zzb(long videosRemaining);
    public abstract GooglePhotosMediaRemainingToBackUp zzc();
}
