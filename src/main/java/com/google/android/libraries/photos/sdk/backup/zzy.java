/*
 * Immutable value holding a storage quota: limit and usage in bytes, an unlimited flag and a
 * warning level, all set once in the constructor. Equality is defined against the abstract quota
 * type through its getters, so any implementation with the same four values compares equal.
 * hashCode mixes the same four values to stay consistent with equals.
 */
package com.google.android.libraries.photos.sdk.backup;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

final class zzy extends GooglePhotosCloudStorageQuotaInfo {
    private final long zza;
    private final long zzb;
    private final boolean zzc;
    private final GoogleCloudStorageUsageWarningLevel zzd;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares through the other object's getters rather than its fields, so it works for any
        // subclass of the quota type.
        if (obj instanceof GooglePhotosCloudStorageQuotaInfo) {
            GooglePhotosCloudStorageQuotaInfo info = (GooglePhotosCloudStorageQuotaInfo) obj;
            return this.zza == info.getStorageQuotaLimitInBytes()
                    && this.zzb == info.getStorageQuotaUsageInBytes()
                    && this.zzc == info.getIsUnlimitedStorageQuota()
                    && this.zzd.equals(info.getCloudStorageUsageWarningLevel());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the hash codes Boolean gives true and false.
        int unlimitedHash = this.zzc ? 1231 : 1237;
        long limit = this.zza;
        // Folds the 64-bit limit into 32 bits the way Long.hashCode does, then mixes it with the
        // prime multiplier 1000003; int arithmetic wraps silently on overflow.
        int limitHash = (((int) (limit ^ (limit >>> 32))) ^ 1000003) * 1000003;
        long usage = this.zzb;
        // Usage is folded the same way and combined with the limit before the boolean hash is
        // XORed in.
        int hash = unlimitedHash ^ ((limitHash ^ ((int) (usage ^ (usage >>> 32)))) * 1000003);
        return (hash * 1000003) ^ this.zzd.hashCode();
    }

    @Override
    public final String toString() {
        String level = this.zzd.toString();
        StringBuilder newLogBuilder = LogTextBuilderUtils.newLogBuilder("GooglePhotosCloudStorageQuotaInfo{storageQuotaLimitInBytes=");
        newLogBuilder.append(this.zza);
        newLogBuilder.append(", storageQuotaUsageInBytes=");
        newLogBuilder.append(this.zzb);
        newLogBuilder.append(", isUnlimitedStorageQuota=");
        newLogBuilder.append(this.zzc);
        newLogBuilder.append(", cloudStorageUsageWarningLevel=");
        newLogBuilder.append(level);
        newLogBuilder.append("}");
        return newLogBuilder.toString();
    }

    public zzy(long storageQuotaLimitInBytes, long storageQuotaUsageInBytes, boolean isUnlimitedStorageQuota, GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel cloudStorageUsageWarningLevel, zzx nullMarker) {
        this.zza = storageQuotaLimitInBytes;
        this.zzb = storageQuotaUsageInBytes;
        this.zzc = isUnlimitedStorageQuota;
        this.zzd = cloudStorageUsageWarningLevel;
    }

    @Override // com.google.android.libraries.photos.sdk.backup.GooglePhotosCloudStorageQuotaInfo
    public final GoogleCloudStorageUsageWarningLevel getCloudStorageUsageWarningLevel() {
        return this.zzd;
    }

    @Override // com.google.android.libraries.photos.sdk.backup.GooglePhotosCloudStorageQuotaInfo
    public final boolean getIsUnlimitedStorageQuota() {
        return this.zzc;
    }

    @Override // com.google.android.libraries.photos.sdk.backup.GooglePhotosCloudStorageQuotaInfo
    public final long getStorageQuotaLimitInBytes() {
        return this.zza;
    }

    @Override // com.google.android.libraries.photos.sdk.backup.GooglePhotosCloudStorageQuotaInfo
    public final long getStorageQuotaUsageInBytes() {
        return this.zzb;
    }
}
