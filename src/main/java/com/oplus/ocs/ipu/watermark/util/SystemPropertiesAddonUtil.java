/*
 * Reads system properties through two platform wrappers. The typed getters pass exceptions on to
 * their callers, while the string getter catches any Throwable, logs it and returns an empty
 * string, which MarketNameInfo treats as an unset value.
 */
package com.oplus.ocs.ipu.watermark.util;

import android.os.OplusSystemProperties;

import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.wrapper.os.SystemProperties;

public class SystemPropertiesAddonUtil {
    private static final String TAG = "SystemPropertiesAddonUt";

    public static int getSystemProperties(String key, int defValue) throws Exception {
        return SystemProperties.getInt(key, defValue);
    }

    public static boolean getSystemProperties(String key, boolean defValue) throws Exception {
        return SystemProperties.getBoolean(key, defValue);
    }

    public static String getSystemProperties(String key) {
        String str = "";
        try {
            str = OplusSystemProperties.get(key, "");
        } catch (Throwable th) {
            Logger.e(TAG, "getSystemProperties fail, return default value");
        }
        return str;
    }
}
