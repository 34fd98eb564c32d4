/*
 * Builder for zzbs messages with no setters. Both constructors start from the default instance
 * from zzbs.zza().
 */
package com.google.android.gms.internal.photos_backup;

public final class zzbr extends zzmh implements zznr {
    private zzbr() {
        super(zzbs.zza());
    }

    public zzbr(zzbq ignored) {
        super(zzbs.zza());
    }
}
