// Stand-in for the photo backup SDK's value builder base (its name is the one the first commit's
// zzac builder extends).
package com.google.android.libraries.photos.sdk.backup;


public abstract class zzaq {
    public abstract zzaq zzb(String bucketId);
    public abstract zzaq zza(boolean backupEnabled);
    public abstract GooglePhotosDeviceFolderStatus zzc();
}
