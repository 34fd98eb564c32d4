/*
 * Caches the HEIF switches for convert, edit and scan, plus a separate convert preference, read
 * from multi-process and default shared preferences. Each getter first calls
 * ensureHeifStatusInitialized, which runs initHeifStatus with the app context until the
 * initialized flag is set; initHeifStatus can also be called directly to reload. Without camera
 * HEIF support, convert and edit are forced off and scan on, and these are written back to
 * storage; otherwise the stored values are read.
 */
package com.oplus.gallery.business_lib.helper

import android.content.Context
import androidx.preference.PreferenceManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmStatic

/**
 * Helper class used to deal with the situation about HEIF.
 */
object HeifHelper {
    private const val PREFERENCE_HEIF_CONVERT_ENABLE = "pref_heif_convert_enable"
    private const val PREFERENCE_HEIF_EDIT_ENABLE = "pref_heif_edit_enable"
    private const val PREFERENCE_HEIF_SCAN_ENABLE = "pref_heif_scan_enable"
    const val PREFERENCE_USE_ENABLE_HEIF_CONVERT = "use_enable_heif_convert"

    /**
     * Read once when the object is created, so later changes to the stored value are not seen
     * here; null when nothing is stored.
     */
    @JvmStatic
    val switchState: String? = MultiProcessSpUtil.queryValue(PREFERENCE_USE_ENABLE_HEIF_CONVERT, "boolean")

    private var initialized = false
    private var heifConvertEnable = true
    /**
     * Internal code can read this field directly, skipping the lazy initialization the getter
     * below performs.
     */
    internal var prefHeifConvertEnable = false
    private var heifEditEnable = true
    private var heifScanEnable = true

    val isHeifConvertEnable: Boolean
        @JvmStatic
        get() {
            ensureHeifStatusInitialized()
            return heifConvertEnable
        }

    val isHeifEditEnable: Boolean
        @JvmStatic
        get() {
            ensureHeifStatusInitialized()
            return heifEditEnable
        }

    val isHeifScanEnable: Boolean
        @JvmStatic
        get() {
            ensureHeifStatusInitialized()
            return heifScanEnable
        }

    var isPrefHeifConvertEnable: Boolean
        @JvmStatic
        get() {
            ensureHeifStatusInitialized()
            return prefHeifConvertEnable
        }
        /**
         * Changes only the in-memory value without persisting it, and a later initHeifStatus call
         * overwrites it.
         */
        @JvmStatic
        set(value) {
            prefHeifConvertEnable = value
        }

    fun ensureHeifStatusInitialized() {
        if (!initialized) {
            initHeifStatus(ContextGetter.context)
        }
    }

    fun initHeifStatus(context: Context) {
        if (!FeatureUtils.isSupportCameraHeif()) {
            GLog.d("HeifUtils", "initHeifStatus  isSupportCameraHeif = false")
            prefHeifConvertEnable = false
            MultiProcessSpUtil.save(PREFERENCE_HEIF_CONVERT_ENABLE, false)
            heifConvertEnable = false
            val sp = PreferenceManager.getDefaultSharedPreferences(context).edit()
            sp.putBoolean(PREFERENCE_HEIF_EDIT_ENABLE, false)
            heifEditEnable = false
            // Scanning stays enabled even when the device cannot capture HEIF.
            sp.putBoolean(PREFERENCE_HEIF_SCAN_ENABLE, true)
            heifScanEnable = true
            sp.apply()
        } else {
            GLog.d("HeifUtils", "initHeifStatus  isSupportCameraHeif = true")
            // A null result means the key was never stored, so convert is seeded as enabled.
            if (MultiProcessSpUtil.queryValue(PREFERENCE_HEIF_CONVERT_ENABLE, "boolean") == null) {
                GLog.d(
                    "HeifUtils",
                    "initHeifPreference  MultiProcessSpUtil" +
                            ".queryValue(PREFERENCE_HEIF_CONVERT_ENABLE, TYPE_BOOLEAN) == null"
                )
                MultiProcessSpUtil.save(PREFERENCE_HEIF_CONVERT_ENABLE, true)
            }
            // The flag only matters when switchState is null: then the result is true here and
            // false below; "false" yields false on both paths.
            if (FeatureUtils.isNeedChangeDefaultState) {
                prefHeifConvertEnable = switchState?.equals("true") ?: true
            } else {
                prefHeifConvertEnable = switchState?.equals("true") ?: false
            }
            heifConvertEnable = MultiProcessSpUtil.getBoolean(PREFERENCE_HEIF_CONVERT_ENABLE, true)
            GLog.d("HeifUtils", "initHeifStatus  isHeifConvertEnable = " + heifConvertEnable)
            heifEditEnable = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREFERENCE_HEIF_EDIT_ENABLE, true)
            heifScanEnable = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREFERENCE_HEIF_SCAN_ENABLE, true)
        }
        // Set last, so if a read above throws, the flag stays false and the next getter retries.
        initialized = true
    }
}
