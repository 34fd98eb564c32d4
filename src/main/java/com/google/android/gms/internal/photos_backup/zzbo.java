/*
 * Builder for zzbp messages. zza(value) calls zzk() and then stores the zzce field on the held
 * message, returning the builder for chaining.
 */
package com.google.android.gms.internal.photos_backup;

public final class zzbo extends zzmh implements zznr {
    private zzbo() {
        super(zzbp.zzb());
    }

    public final zzbo zza(zzce value) {
        zzk();
        zzbp.zzd((zzbp) this.zza, value);
        return this;
    }

    public zzbo(zzbn ignored) {
        super(zzbp.zzb());
    }
}
