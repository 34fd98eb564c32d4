/*
 * Reads Android system properties through SystemPropertiesWrapper, turning any exception into a
 * logged error and the default value. The array form tries several keys in order and returns the
 * first non-empty value.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.text.TextUtils;

import com.oplus.gallery.addon.os.SystemPropertiesWrapper;
import com.oplus.gallery.foundation.util.debug.GLog;

public class GallerySystemProperties {

    private static final String TAG = "GallerySystemProperties";

    /**
     * Returns null if the lookup throws.
     */
    public static String get(String key) {
        String value = null;
        try {
            value = SystemPropertiesWrapper.get(key);
        } catch (Exception e) {
            GLog.e(TAG, "get, e:", e);
        }
        return value;
    }

    public static String get(String key, String def) {
        String value = def;
        try {
            value = SystemPropertiesWrapper.get(key, def);
        } catch (Exception e) {
            GLog.e(TAG, "get, e:", e);
        }
        return value;
    }

    public static String get(String [] key) {
        return get(key, null);
    }

    /**
     * Each key is looked up without a default, and empty values count as missing. If every key is
     * empty or the array is null, def is returned. For keys a and b where a is empty and b is "1",
     * the result is "1".
     */
    public static String get(String [] key, String def) {
        String value = def;
        if (key != null) {
            for (int index = 0; index < key.length; index++) {
                value = get(key[index]);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            value = def;
        }
        return value;
    }

    public static int getInt(String key, int def) {
        int value = def;
        try {
            value = SystemPropertiesWrapper.getInt(key, def);
        } catch (Exception e) {
            GLog.e(TAG, "getInt, e:", e);
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean def) {
        boolean value = def;
        try {
            value = SystemPropertiesWrapper.getBoolean(key, def);
        } catch (Exception e) {
            GLog.e(TAG, "getBoolean, e:", e);
        }
        return value;
    }

    public static long getLong(String key, long def) {
        long value = def;
        try {
            value = SystemPropertiesWrapper.getLong(key, def);
        } catch (Exception e) {
            GLog.e(TAG, "getLong, e:", e);
        }
        return value;
    }
}
