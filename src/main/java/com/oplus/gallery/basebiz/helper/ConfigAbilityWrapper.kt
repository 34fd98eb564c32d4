/*
 * Reads and writes gallery configuration values by looking up the config ability from the
 * application context on every call. Each method casts ContextGetter.context to
 * GalleryApplication, fetches the ability, makes one call inside use so the ability is closed
 * afterwards, and logs an error when no ability is found. Nothing is cached between calls, so
 * callers need no setup or call order, but each call repeats the lookup.
 */
package com.oplus.gallery.basebiz.helper

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ConfigAbilityWrapper {
    private const val TAG = "ConfigAbilityWrapper"

    @JvmStatic
    @JvmOverloads
    fun contains(configId: String): Boolean {
        var tempResult = false
        // Returns false when the context is not a GalleryApplication or it has no IConfigAbility;
        // a false result cannot tell a missing ability from an absent config id.
        return (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.contains(configId)
        } ?: tempResult.also {
            GLog.e(TAG, "contains configAbility is null, configId:$configId")
        }
    }

    /**
     * [fallbackValue] is returned only when the config ability is unavailable;
     * [defaultValue] is used when the ability has no value for [configId].
     */
    @JvmStatic
    @JvmOverloads
    fun getBoolean(configId: String, defaultValue: Boolean = false, fallbackValue: Boolean = false): Boolean {
        // Example: getBoolean("x", defaultValue = true, fallbackValue = false) returns false with
        // no ability, but true when the ability exists and getBooleanConfig returns null.
        var tempResult = fallbackValue
        // The inner elvis keeps a null from getBooleanConfig on defaultValue, so the outer
        // fallback and its error log are reached only when the ability lookup fails.
        return (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use { configAbility ->
            configAbility.getBooleanConfig(configId, defaultValue) ?: defaultValue
        } ?: tempResult.also {
            GLog.e(TAG, "getBoolean configAbility is null, configId:$configId")
        }
    }

    /**
     * Writes [value] for [configId] through the config setter ability; does nothing (but logs)
     * when the ability is unavailable.
     */
    @JvmStatic
    fun setBoolean(configId: String, value: Boolean) {
        (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigSetterAbility::class.java)?.use {
            it.setBooleanConfig(configId, value)
        } ?: GLog.e(TAG, "setBoolean configSetterAbility is null, configId:$configId")
    }

    @JvmStatic
    @JvmOverloads
    @Throws(IllegalAccessException::class)
    fun getFloat(configId: String, defaultValue: Float = 0.0f): Float {
        var tempResult = defaultValue
        // Any null coming out of the use block, from the lookup or from getFloatConfig, ends in
        // defaultValue and logs the error.
        return (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.getFloatConfig(configId, defaultValue)
        } ?: tempResult.also {
            GLog.e(TAG, "getFloat configAbility is null, configId:$configId")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(configId: String, defaultValue: Int = 0): Int {
        var tempResult = defaultValue
        return (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.getIntConfig(configId, defaultValue)
        } ?: tempResult.also {
            GLog.e(TAG, "getInt configAbility is null, configId:$configId")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getLong(configId: String, defaultValue: Long = 0L): Long {
        var tempResult = defaultValue
        return (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.getLongConfig(configId, defaultValue)
        } ?: tempResult.also {
            GLog.e(TAG, "getLong configAbility is null, configId:$configId")
        }
    }

    /**
     * A null return from getObjectConfig is treated like a missing ability: the caller gets
     * defaultValue and an error is logged.
     */
    @JvmStatic
    @JvmOverloads
    fun getObject(configId: String, defaultValue: Any? = null): Any? {
        var tempResult = defaultValue
        return (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.getObjectConfig(configId, defaultValue)
        } ?: tempResult.also {
            GLog.e(TAG, "getObject configAbility is null, configId:$configId")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getString(configId: String, defaultValue: String? = null): String? {
        var tempResult: String? = defaultValue
        // When defaultValue is null and the ability returns null, the result is null and the error
        // is still logged even though an ability was present.
        return (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.getStringConfig(configId, defaultValue)
        } ?: tempResult.also {
            GLog.e(TAG, "getString configAbility is null, configId:$configId")
        }
    }

    /**
     * The ability is closed by use right after the listener is registered; if no ability is found
     * the listener is dropped with only a log entry.
     */
    @JvmStatic
    @JvmOverloads
    fun registerListener(configId: String, listener: IConfigListener) {
        (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.registerListener(configId, listener)
        } ?: run {
            GLog.e(TAG, "registerListener configAbility is null, configId:$configId")
        }
    }

    /**
     * Only asks the ability to refresh configId; any change is reported through listeners
     * registered with registerListener.
     */
    @JvmStatic
    @JvmOverloads
    fun requestRefresh(configId: String) {
        (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.requestRefresh(configId)
        } ?: run {
            GLog.e(TAG, "requestRefresh configAbility is null, configId:$configId")
        }
    }

    /**
     * Looks up the ability again rather than reusing the one from registerListener, so the
     * listener is only removed if the ability is still found.
     */
    @JvmStatic
    @JvmOverloads
    fun unregisterListener(configId: String, listener: IConfigListener) {
        (ContextGetter.context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.unregisterListener(configId, listener)
        } ?: run {
            GLog.e(TAG, "unregisterListener configAbility is null, configId:$configId")
        }
    }
}
