package com.google.android.gms.internal.photos_backup;

public final class zzbs extends zzmm implements zznr {
    private static volatile zznx zze;
    private static final zzbs zzb;

    static {
        zzbs instance = new zzbs();
        zzb = instance;
        zzmm.zzN(zzbs.class, instance);
    }

    private zzbs() {
    }

    @Override // com.google.android.gms.internal.photos_backup.zzmm
    public final Object zze(int i, Object obj, Object obj2) {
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
                                synchronized (zzbs.class) {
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
                    return new zzbr(null);
                }
                return new zzbs();
            }
            return zzmm.zzK(zzb, "\u0000\u0000", null);
        }
        return (byte) 1;
    }

    public static zzbs zza() {
        return zzb;
    }

    public static zzbs zzb() {
        return zzb;
    }
}
