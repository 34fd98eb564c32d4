/*
 * Builder for zzbv messages. zza sets the zzh string with presence bit 2, and zzb sets the zzg
 * string with bit 1. Each calls zzk() first and returns the builder.
 */
package com.google.android.gms.internal.photos_backup;

public final class zzbu extends zzmh implements zznr {
    private zzbu() {
        super(zzbv.zzb());
    }

    public final zzbu zza(String str) {
        zzk();
        zzbv.zzd((zzbv) this.zza, str);
        return this;
    }

    public final zzbu zzb(String str) {
        zzk();
        zzbv.zzc((zzbv) this.zza, str);
        return this;
    }

    public zzbu(zzbt ignored) {
        super(zzbv.zzb());
    }
}
