/*
 * Message type with one zzce field whose presence is tracked by bit 1 of zzf. A single default
 * instance is created and registered through zzmm.zzN when the class loads, and zza() gets a zzbo
 * builder from it. zze dispatches on an operation number and returns the default instance, a new
 * instance, a new builder or a lazily created parser.
 */
package com.google.android.gms.internal.photos_backup;

import java.util.Objects;

public final class zzbp extends zzmm implements zznr {
    /**
     * Parser cache. It is volatile so that the double-checked locking in zze publishes a fully
     * built zzmi.
     */
    private static volatile zznx zze;
    private static final zzbp zzb;
    private int zzf;
    private zzce zzg;

    static {
        zzbp instance = new zzbp();
        zzb = instance;
        zzmm.zzN(zzbp.class, instance);
    }

    private zzbp() {
    }

    public static zzbo zza() {
        return (zzbo) zzb.zzB();
    }

    public static void zzd(zzbp message, zzce value) {
        // A null value throws NullPointerException before anything changes, so the presence bit is
        // set only for a real value.
        Objects.requireNonNull(value);
        message.zzg = value;
        // Sets bit 1 to mark the field present and leaves the other bits of zzf unchanged.
        message.zzf |= 1;
    }

    @Override // com.google.android.gms.internal.photos_backup.zzmm
    public final Object zze(int i, Object obj, Object obj2) {
        // For example, i = 7 gives i2 = 6 and returns the parser, and i = 1 gives i2 = 0 and
        // returns byte 1. i = 2, or anything above 7, returns null.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            if (i2 != 6) {
                                return null;
                            }
                            zznx parser = zze;
                            if (parser == null) {
                                synchronized (zzbp.class) {
                                    parser = zze;
                                    if (parser == null) {
                                        parser = new zzmi(zzb);
                                        zze = parser;
                                    }
                                }
                            }
                            return parser;
                        }
                        return zzb;
                    }
                    return new zzbo(null);
                }
                return new zzbp();
            }
            Object[] objArr = {"", ""};
            // Hands the default instance and its field-info array to zzmm.zzK.
            return zzmm.zzK(zzb, "", objArr);
        }
        return (byte) 1;
    }

    public static zzbp zzb() {
        return zzb;
    }

    /**
     * Returns the same default instance as zzb().
     */
    public static zzbp zzc() {
        return zzb;
    }
}
