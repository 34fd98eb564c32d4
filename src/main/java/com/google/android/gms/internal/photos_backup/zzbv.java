/*
 * Message type with two string fields, zzg and zzh, which start empty and are tracked by presence
 * bits 1 and 2 of zzf. A default instance is built and registered when the class loads, and zza()
 * hands out a zzbu builder. zze answers requests by operation number and returns the default
 * instance, a new message or builder, or the shared parser.
 */
package com.google.android.gms.internal.photos_backup;

import java.util.Objects;

public final class zzbv extends zzmm implements zznr {
    /**
     * Lazily created parser. It is volatile so the double-checked locking in zze sees a fully
     * built value.
     */
    private static volatile zznx zze;
    private static final zzbv zzb;
    private int zzf;
    private String zzg = "";
    private String zzh = "";

    static {
        zzbv instance = new zzbv();
        zzb = instance;
        zzmm.zzN(zzbv.class, instance);
    }

    private zzbv() {
    }

    public static zzbu zza() {
        return (zzbu) zzb.zzB();
    }

    public static void zzc(zzbv message, String str) {
        // A null argument throws NullPointerException before the bit or the field changes.
        Objects.requireNonNull(str);
        // Bit 1 tracks zzg and bit 2 tracks zzh. For example, calling both setters leaves zzf at
        // 3.
        message.zzf |= 1;
        message.zzg = str;
    }

    public static void zzd(zzbv message, String str) {
        Objects.requireNonNull(str);
        message.zzf |= 2;
        message.zzh = str;
    }

    @Override // com.google.android.gms.internal.photos_backup.zzmm
    public final Object zze(int i, Object obj, Object obj2) {
        // For example, i = 4 gives i2 = 3 and a fresh zzbv, and i = 5 gives a new zzbu. i = 2
        // fails every test and returns null.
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
                                // The second read under the class lock keeps two threads from each
                                // installing their own parser.
                                synchronized (zzbv.class) {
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
                    return new zzbu(null);
                }
                return new zzbv();
            }
            Object[] objArr = {"", "", ""};
            return zzmm.zzK(zzb, "", objArr);
        }
        return (byte) 1;
    }

    /**
     * Returns the shared default instance that the builders start from.
     */
    public static zzbv zzb() {
        return zzb;
    }
}
