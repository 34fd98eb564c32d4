/*
 * Decides whether the AI reflection deblur/clarify feature is supported on this device by
 * combining a brand flag, an OS version check, a debug system property and device-model lists read
 * from string-array resources. At or above the 34 version threshold, a blacklist is checked before
 * a whitelist, and then full (non-light) products fall back to first-API-level and product-series
 * defaults. Between 33 and 34 only a separate whitelist is consulted, and below 33 the answer is
 * always false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context
import androidx.annotation.ArrayRes
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.brandconfig.SeriesUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.config.IConfigAbility

/**
 * AI功能的机型支持判断：结合调试开关与机型黑白名单
 */
object AIFuncFeatureHelper {

    private const val TAG = "AIFuncFeatureHelper"

    /**
     * Read once on first access through lazy, so changing the debug property later has no effect
     * for the rest of the process.
     */
    private val debugWhitelistEnabled by lazy {
        GallerySystemProperties.getBoolean("debug.gallery.aiFunc_whitelist", false)
    }

    /**
     * Returns true when the phone_model config value appears in the given string-array resource.
     * When the debug property is on, every list counts as a match, blacklists included, so callers
     * testing a blacklist must check the debug flag first.
     */
    private fun isContainInDeviceList(context : Context, ability : IConfigAbility, @ArrayRes whitelist: Int): Boolean {
        // 使用adb命令控制白名单
        if (debugWhitelistEnabled) {
            GLog.d(TAG, 3) { "[isContainInDeviceList] isSupport from debug command" }
            return true
        }
        // 内部白名单机器
        val device = ability.getStringConfig("phone_model", "")
        val whitelistDevices = context.getStringArraySafe(whitelist).toList()
        // Exact, case-sensitive match against the list entries.
        val contain = whitelistDevices.contains(device)
        GLog.d(TAG, 3) { "[isContainInDeviceList] contain:$contain, device:$device, whiteList:$whitelistDevices" }
        return contain
    }

    fun isAIReflectionDeblurClarifySupport(context : Context, configAbility : IConfigAbility) : Boolean {
        // 指定品牌的产品不支持
        if (configAbility.getBooleanConfig("is_realme_brand") == true) {
            return false
        }

        if (OSVersionUtils.isAtLeast(34)) {
            // 【黑名单模式】命中黑名单禁用
            if (!debugWhitelistEnabled && isContainInDeviceList(context, configAbility,
                    R.array.ai_reflection_deblur_clarify_devices_blacklist_15_0)) {
                return false
            }
            // 【白名单模式】命中名单启用
            if (isContainInDeviceList(context, configAbility, R.array.ai_reflection_deblur_clarify_devices_whitelist_15_0)) {
                return true
            }

            // A missing light flag counts as full, for example a device with no is_product_light
            // config is treated as full.
            val isFull = configAbility.getBooleanConfig("is_product_light") != true
            // ApLevel为V及以上的full机型默认支持
            if (isFull && ApiLevelUtil.isFirstApiLevelAtLeastV()) {
                return true
            }

            val productSeries = configAbility.getStringConfig("product_series").toString()
            // ApLevel为T及以上的full机型在指定series中默认支持
            if ((isFull
                && ApiLevelUtil.isFirstApiLevelAtLeastT()
                && SeriesUtils.checkSeries(productSeries, 1, 6, 7, 3, 2, 14, 4))) {
                return true
            }

            GLog.d(TAG, 3) { "isAIReflectionDeblurClarifySupport unsupported above os15.0, " +
                    "isFull:$isFull, " +
                    "firstApi:${GProperty.FIRST_API_LEVEL}, series:$productSeries" }
            return false
        }

        // 【白名单模式】针对15.0以下机型，命中白名单设备启用
        if (OSVersionUtils.isAtLeast(33)
            && isContainInDeviceList(context, configAbility, R.array.ai_reflection_deblur_clarify_devices_whitelist_14_1)) {
            return true
        }

        return false
    }
}
