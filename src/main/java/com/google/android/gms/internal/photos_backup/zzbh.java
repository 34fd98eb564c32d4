/*
 * Stream observer for backup-status updates that forwards every event to static handlers on zzbm.
 * Each zzga message goes to zzbm.zzb, and an error goes to zzbm.zza as a Throwable. Normal
 * completion is also sent to zzbm.zza, as a failed zzvd result whose description says the stream
 * closed unexpectedly.
 */
package com.google.android.gms.internal.photos_backup;

final class zzbh implements zzajs {
    public final zzbm zza;

    @Override // com.google.android.gms.internal.photos_backup.zzajs
    public final void zza() {
        zzvb status = zzvb.zzb;
        zzvd apiCallResult = new zzvd(status.zzf("PhotosBackupStatusResponse stream closed unexpectedly"), null);
        zzbm.zza(this.zza, apiCallResult);
    }

    @Override // com.google.android.gms.internal.photos_backup.zzajs
    public final void zzb(Throwable th) {
        zzbm.zza(this.zza, th);
    }

    @Override // com.google.android.gms.internal.photos_backup.zzajs
    public final void zzc(Object obj) {
        zzbm.zzb(this.zza, (zzga) obj);
    }

    public zzbh(zzbm client, zzbg ignored) {
        this.zza = client;
    }
}
