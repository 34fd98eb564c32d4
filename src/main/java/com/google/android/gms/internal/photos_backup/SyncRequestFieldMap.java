/*
 * Builds, at class load and after ProtoInitializer.initialize(), a static seven-slot int array
 * pairing each index 0 to 6 with a distinct value 1 to 7. For example, index 2 holds 3 and index 1
 * holds 7.
 */
package com.google.android.gms.internal.photos_backup;

final class SyncRequestFieldMap {
    public static final int[] ordinalMap;

    static {
        ProtoInitializer.initialize();
        ordinalMap = new int[7];
        // A NoSuchFieldError here is caught, so only this slot stays 0.
        try {
            ordinalMap[3] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[4] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ordinalMap[5] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            ordinalMap[6] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            ordinalMap[0] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            ordinalMap[1] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
