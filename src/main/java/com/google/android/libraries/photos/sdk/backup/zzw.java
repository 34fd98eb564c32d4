/*
 * Builder for GooglePhotosCloudStorageQuotaInfo holding a quota limit, a usage figure, an
 * unlimited flag and a warning level. The three primitive values cannot be null, so each of their
 * setters ORs its own bit into zze. zze() builds a zzy only when zze equals 7 and the warning
 * level is set.
 */
package com.google.android.libraries.photos.sdk.backup;

import java.util.Objects;

final class zzw extends zzap {
    // storage quota limit in bytes
    private long zza;
    // storage quota usage in bytes
    private long zzb;
    // unlimited storage quota
    private boolean zzc;
    // cloud storage usage warning level
    private GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel zzd;
    // bit flags of the required primitive properties that have been set
    private byte zze;

    public zzw() {}

    @Override
    public final zzap zzc(long limitInBytes) {
        // Bit 1 marks the limit. ORing keeps any bits already set, so setting the same value twice
        // leaves the mask unchanged.
        this.zza = limitInBytes;
        this.zze = (byte) (this.zze | 1);
        return this;
    }

    @Override
    public final zzap zzd(long usageInBytes) {
        this.zzb = usageInBytes;
        this.zze = (byte) (this.zze | 2);
        return this;
    }

    @Override
    public final zzap zzb(boolean unlimited) {
        this.zzc = unlimited;
        this.zze = (byte) (this.zze | 4);
        return this;
    }

    @Override
    public final zzap zza(
            GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel warningLevel) {
        Objects.requireNonNull(warningLevel, "Null cloudStorageUsageWarningLevel");
        this.zzd = warningLevel;
        return this;
    }

    @Override
    public final GooglePhotosCloudStorageQuotaInfo zze() {
        // Only the bits 1, 2 and 4 are ever ORed in, so zze equals exactly 7 only when all three
        // primitive setters have run.
        if (this.zze == 7) {
            GooglePhotosCloudStorageQuotaInfo.GoogleCloudStorageUsageWarningLevel warningLevel =
                    this.zzd;
            if (warningLevel != null) {
                return new zzy(
                        this.zza,
                        this.zzb,
                        this.zzc,
                        warningLevel,
                        null);
            }
        }
        // Each bit is tested separately to name the gaps. For example, if only the limit and the
        // unlimited flag were set, zze is 1 | 4 = 5, so the message includes "
        // storageQuotaUsageInBytes", plus " cloudStorageUsageWarningLevel" if the warning level is
        // also null.
        StringBuilder sb = new StringBuilder();
        if ((this.zze & 1) == 0) {
            sb.append(" storageQuotaLimitInBytes");
        }
        if ((this.zze & 2) == 0) {
            sb.append(" storageQuotaUsageInBytes");
        }
        if ((this.zze & 4) == 0) {
            sb.append(" isUnlimitedStorageQuota");
        }
        if (this.zzd == null) {
            sb.append(" cloudStorageUsageWarningLevel");
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }
}
