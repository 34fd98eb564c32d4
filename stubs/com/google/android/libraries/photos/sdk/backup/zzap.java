// Stand-in for the photo backup SDK's value builder base (its name is the one the first commit's
// zzw builder extends).
package com.google.android.libraries.photos.sdk.backup;


public abstract class zzap {
    public abstract zzap zzc(long limitInBytes);
    public abstract zzap zzd(long usageInBytes);
    public abstract zzap zzb(boolean unlimited);
    public abstract zzap zza(GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel warningLevel);
    public abstract GooglePhotosCloudStorageQuotaInfo zze();
}
