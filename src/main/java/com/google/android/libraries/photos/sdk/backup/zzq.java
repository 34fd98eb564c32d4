/*
 * Builder for GooglePhotosBackupDeviceFoldersIntentInfo in which both the pending intent and the
 * info detail are optional. zzc() never validates anything and always returns a new zzs, passing
 * null for any value that was not set.
 */
package com.google.android.libraries.photos.sdk.backup;

import android.app.PendingIntent;

final class zzq extends zzan {
    // pending intent
    private PendingIntent zza;
    // info detail
    private GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail zzb;

    public zzq() {}

    @Override
    public final zzan zzb(PendingIntent intent) {
        this.zza = intent;
        return this;
    }

    @Override
    public final zzan zza(
            GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail infoDetail) {
        this.zzb = infoDetail;
        return this;
    }

    @Override
    public final GooglePhotosBackupDeviceFoldersIntentInfo zzc() {
        return new zzs(this.zza, this.zzb, null);
    }
}
