/*
 * Reads Android system properties, choosing on every call between the OSDK SystemProperties API
 * and SystemPropertiesNative according to VersionHelper.isShouldUseOSDKApi(). Each getter catches
 * any Throwable, logs it under the tag "SystemPropertiesWrapper" and falls back to the caller's
 * default, or to null for the one-argument get. This keeps a failing read from propagating to
 * callers.
 */
package com.oplus.gallery.addon.os

import com.oplus.compat.os.SystemPropertiesNative
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.wrapper.os.SystemProperties

object SystemPropertiesWrapper {
    @JvmStatic
    fun get(key: String?): String? {
        try {
            // The version check is repeated on each call rather than cached, so both backends can
            // be reached.
            return if (VersionHelper.isShouldUseOSDKApi()) SystemProperties.get(key) else SystemPropertiesNative.get(key)
        } catch (e: Throwable) {
            SLog.e("SystemPropertiesWrapper", "get, e:", e)
        }
        // Null here means the read threw; a successful read returns whatever the chosen backend
        // returned.
        return null
    }

    @JvmStatic
    fun getBoolean(key: String?, def: Boolean): Boolean {
        try {
            return if (VersionHelper.isShouldUseOSDKApi()) {
                SystemProperties.getBoolean(key, def)
            } else {
                SystemPropertiesNative.getBoolean(key, def)
            }
        } catch (e: Throwable) {
            SLog.e("SystemPropertiesWrapper", "getBoolean, e:", e)
        }
        // Returning def on failure makes a failed read look the same as a key that is not set.
        return def
    }

    @JvmStatic
    fun getInt(key: String?, def: Int): Int {
        try {
            return if (VersionHelper.isShouldUseOSDKApi()) {
                SystemProperties.getInt(key, def)
            } else {
                SystemPropertiesNative.getInt(key, def)
            }
        } catch (e: Throwable) {
            SLog.e("SystemPropertiesWrapper", "getInt, e:", e)
        }
        return def
    }

    @JvmStatic
    fun getLong(key: String?, def: Long): Long {
        try {
            return if (VersionHelper.isShouldUseOSDKApi()) {
                SystemProperties.getLong(key, def)
            } else {
                SystemPropertiesNative.getLong(key, def)
            }
        } catch (e: Throwable) {
            SLog.e("SystemPropertiesWrapper", "getLong, e:", e)
        }
        return def
    }

    /**
     * The value def comes back both when the backend falls back to it and when the read throws.
     */
    @JvmStatic
    fun get(key: String?, def: String?): String? {
        try {
            return if (VersionHelper.isShouldUseOSDKApi()) SystemProperties.get(key, def) else SystemPropertiesNative.get(
                key, def
            )
        } catch (e: Throwable) {
            SLog.e("SystemPropertiesWrapper", "get, e:", e)
        }
        return def
    }
}
