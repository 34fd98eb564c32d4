/*
 * Immutable GooglePhotosBackupDeviceFoldersIntentInfo, produced by zzq, whose pending intent and
 * info detail may each be null. Every object method handles null: equals treats two nulls as a
 * match, hashCode substitutes 0 for a null field, and toString prints null through String.valueOf.
 */
package com.google.android.libraries.photos.sdk.backup;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonMathUtils;

final class zzs extends GooglePhotosBackupDeviceFoldersIntentInfo {

    // pending intent
    private final PendingIntent zza;
    // info detail
    private final GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail zzb;

    public zzs(
            PendingIntent pendingIntent,
            GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail infoDetail,
            zzr marker) {
        this.zza = pendingIntent;
        this.zzb = infoDetail;
    }

    @Override
    @Nullable
    public final PendingIntent getPendingIntent() {
        return this.zza;
    }

    @Override
    @Nullable
    public final GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail getInfoDetail() {
        return this.zzb;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GooglePhotosBackupDeviceFoldersIntentInfo) {
            GooglePhotosBackupDeviceFoldersIntentInfo info =
                    (GooglePhotosBackupDeviceFoldersIntentInfo) obj;
            PendingIntent pendingIntent = this.zza;
            // A null field matches only a null on the other side; otherwise the stored value's
            // equals decides. Both this check and the info-detail check must pass.
            if (pendingIntent == null
                    ? info.getPendingIntent() == null
                    : pendingIntent.equals(info.getPendingIntent())) {
                GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail infoDetail = this.zzb;
                if (infoDetail == null
                        ? info.getInfoDetail() == null
                        : infoDetail.equals(info.getInfoDetail())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        PendingIntent pendingIntent = this.zza;
        // XOR is commutative, so putting the seed second gives the same fold as elsewhere. With
        // both fields null, the result is 1000003 * 1000003 wrapped to int, which is -721379959.
        int hashCode = ((pendingIntent == null ? 0 : pendingIntent.hashCode()) ^ 1000003)
                * 1000003;
        GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail infoDetail = this.zzb;
        return hashCode ^ (infoDetail != null ? infoDetail.hashCode() : 0);
    }

    @Override
    public final String toString() {
        GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail infoDetail = this.zzb;
        // String.valueOf keeps a null field from throwing here and renders it as "null".
        return CommonMathUtils.concat5(
                "GooglePhotosBackupDeviceFoldersIntentInfo{pendingIntent=",
                String.valueOf(this.zza),
                ", infoDetail=",
                String.valueOf(infoDetail),
                "}");
    }
}
