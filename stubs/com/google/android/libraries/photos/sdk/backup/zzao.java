// Stand-in for the photo backup SDK's value builder base (its name is the one the first commit's
// zzt builder extends).
package com.google.android.libraries.photos.sdk.backup;

import com.google.common.collect.ImmutableList;

public abstract class zzao {
    public abstract zzao zzb(boolean backupEnabled);
    public abstract zzao zzg(GooglePhotosBackupStatus.GooglePhotosBackupState backupState);
    public abstract zzao zzh(GooglePhotosBackupStatus.GooglePhotosBackupStateDetail detail);
    public abstract zzao zzf(GooglePhotosBackupStatus.GooglePhotosBackupQuality quality);
    public abstract zzao zze(GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference preference);
    public abstract zzao zzj(GooglePhotosMediaRemainingToBackUp mediaRemainingToBackUp);
    public abstract zzao zzc(ImmutableList immutableList);
    public abstract zzao zza(GooglePhotosAccountInfo accountInfo);
    public abstract zzao zzi(GooglePhotosCloudStorageQuotaInfo cloudStorageQuotaInfo);
    public abstract zzao zzd(ImmutableList immutableList);
    public abstract GooglePhotosBackupStatus zzk();
}
