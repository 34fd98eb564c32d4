/*
 * Builder for GooglePhotosBackupStatus with ten properties. Three are required: the backupEnabled
 * flag, the backup state and the state detail. The rest (quality, network preference, remaining
 * media, two lists, account info and quota info) may be left null. zzk() builds a zzv only when
 * the three required properties are present, and otherwise throws an IllegalStateException naming
 * each one still missing. Setters return this, so calls chain in any order, and a later call
 * simply overwrites an earlier value.
 */
package com.google.android.libraries.photos.sdk.backup;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

final class zzt extends zzao {
    // backup enabled
    private boolean zza;
    // backup state
    private GooglePhotosBackupStatus.GooglePhotosBackupState zzb;
    // backup state detail
    private GooglePhotosBackupStatus.GooglePhotosBackupStateDetail zzc;
    // backup quality
    private GooglePhotosBackupStatus.GooglePhotosBackupQuality zzd;
    // network preference
    private GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference zze;
    // media remaining to back up
    private GooglePhotosMediaRemainingToBackUp zzf;
    /**
     * A raw list stored exactly as zzc receives it; no element type and no null check is enforced.
     */
    private ImmutableList zzg;
    // account info
    private GooglePhotosAccountInfo zzh;
    // cloud storage quota info
    private GooglePhotosCloudStorageQuotaInfo zzi;
    /**
     * A second raw list, set through zzd and passed to zzv unchanged.
     */
    private ImmutableList zzj;
    // 1 once backupEnabled has been set
    private byte zzk;

    public zzt() {}

    @Override
    public final zzao zzb(boolean backupEnabled) {
        // A boolean defaults to false, which is also a legal value, so zzk is set to 1 to record
        // that the caller chose a value explicitly.
        this.zza = backupEnabled;
        this.zzk = (byte) 1;
        return this;
    }

    @Override
    public final zzao zzg(
            GooglePhotosBackupStatus.GooglePhotosBackupState backupState) {
        // Required properties reject null immediately, while optional setters such as zzf below
        // accept null.
        Objects.requireNonNull(backupState, "Null googlePhotosBackupState");
        this.zzb = backupState;
        return this;
    }

    @Override
    public final zzao zzh(
            GooglePhotosBackupStatus.GooglePhotosBackupStateDetail detail) {
        Objects.requireNonNull(detail, "Null googlePhotosBackupStateDetail");
        this.zzc = detail;
        return this;
    }

    @Override
    public final zzao zzf(
            GooglePhotosBackupStatus.GooglePhotosBackupQuality quality) {
        this.zzd = quality;
        return this;
    }

    @Override
    public final zzao zze(
            GooglePhotosBackupStatus.GooglePhotosBackupNetworkPreference preference) {
        this.zze = preference;
        return this;
    }

    @Override
    public final zzao zzj(
            GooglePhotosMediaRemainingToBackUp mediaRemainingToBackUp) {
        this.zzf = mediaRemainingToBackUp;
        return this;
    }

    @Override
    public final zzao zzc(ImmutableList immutableList) {
        this.zzg = immutableList;
        return this;
    }

    @Override
    public final zzao zza(GooglePhotosAccountInfo accountInfo) {
        this.zzh = accountInfo;
        return this;
    }

    @Override
    public final zzao zzi(
            GooglePhotosCloudStorageQuotaInfo cloudStorageQuotaInfo) {
        this.zzi = cloudStorageQuotaInfo;
        return this;
    }

    @Override
    public final zzao zzd(ImmutableList immutableList) {
        this.zzj = immutableList;
        return this;
    }

    @Override
    public final GooglePhotosBackupStatus zzk() {
        if (this.zzk == 1) {
            GooglePhotosBackupStatus.GooglePhotosBackupState googlePhotosBackupState =
                    this.zzb;
            if (googlePhotosBackupState != null) {
                GooglePhotosBackupStatus.GooglePhotosBackupStateDetail googlePhotosBackupStateDetail =
                        this.zzc;
                if (googlePhotosBackupStateDetail != null) {
                    // Arguments go to zzv by position, in field order from zza to zzj. Reordering
                    // them would silently swap values of the same type, such as the two lists.
                    return new zzv(
                            this.zza,
                            googlePhotosBackupState,
                            googlePhotosBackupStateDetail,
                            this.zzd,
                            this.zze,
                            this.zzf,
                            this.zzg,
                            this.zzh,
                            this.zzi,
                            this.zzj,
                            null);
                }
            }
        }
        // Each required property is tested separately, so all missing names appear together rather
        // than only the first. For example, if only the state was set, the message is "Missing
        // required properties: backupEnabled googlePhotosBackupStateDetail".
        StringBuilder sb = new StringBuilder();
        if ((this.zzk == 0)) {
            sb.append(" backupEnabled");
        }
        if (this.zzb == null) {
            sb.append(" googlePhotosBackupState");
        }
        if (this.zzc == null) {
            sb.append(" googlePhotosBackupStateDetail");
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }
}
