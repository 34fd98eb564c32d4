/*
 * Builder for zzby messages. zza(value) calls zzk(), stores the zzch value through zzby.zzd and
 * returns the builder for chaining.
 */
package com.google.android.gms.internal.photos_backup;

public final class zzbx extends zzmh implements zznr {
    private zzbx() {
        super(zzby.zzb());
    }

    public final zzbx zza(zzch value) {
        zzk();
        zzby.zzd((zzby) this.zza, value);
        return this;
    }

    public zzbx(zzbw ignored) {
        super(zzby.zzb());
    }
}
