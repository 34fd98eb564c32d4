// Stand-in for the photo backup SDK's value builder base (its name is the one the first commit's
// zzd builder extends).
package com.google.android.libraries.photos.sdk.backup;


public abstract class zzal {
    public abstract zzal zzb(String displayName);
    public abstract zzal zza(String accountName);
    public abstract zzal zzc(String profilePhotoUrl);
    public abstract GooglePhotosAccountInfo zzd();
}
