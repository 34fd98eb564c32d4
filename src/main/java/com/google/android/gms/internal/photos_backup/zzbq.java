/*
 * Static lookup table of seven ints, built once at class load after zzml.zza() has been called.
 * Slots 0 to 6 hold 6, 7, 3, 1, 2, 4 and 5; for example, zza[4] is 2.
 */
package com.google.android.gms.internal.photos_backup;

final class zzbq {
    public static final int[] zza;

    static {
        zzml.zza();
        zza = new int[7];
        try {
            zza[3] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            zza[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            zza[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            zza[5] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            zza[6] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            zza[0] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            zza[1] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
