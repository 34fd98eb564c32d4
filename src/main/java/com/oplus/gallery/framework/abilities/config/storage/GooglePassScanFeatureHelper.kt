/*
 * Decides platform support for a pass-scanning feature only on devices whose is_region_india flag
 * is set, and always returns false elsewhere. Within that region, the debug property grants
 * support outright. Otherwise the device model must appear in a whitelist string-array resource.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.framework.abilities.config.IConfigAbility

object GooglePassScanFeatureHelper {

    private const val TAG = "GooglePassScanFeatureHelper"

    fun isPlatformSupport(context : Context, configAbility : IConfigAbility) : Boolean {
        var isSupport = false
        // Only an explicit true passes this check, so null or false leaves isSupport false.
        if (configAbility.getBooleanConfig("is_region_india") == true) {
            isSupport = if (GProperty.DEBUG_GOOGLE_PASS_SCAN_PLATFORM_WHITELIST) {
                // 使用adb命令控制白名单
                GLog.d(TAG, 3) { "[isPlatformSupport] isSupport from debug command" }
                true
            } else {
                // 内部白名单机器
                val device = configAbility.getStringConfig("phone_model", "")
                // The phone_model value is matched exactly against the resource list entries.
                val whitelist = context.getStringArraySafe(R.array.google_pass_scan_func_devices_whitelist).toList()
                val contain = whitelist.contains(device)
                GLog.d(TAG, 3) { "[isPlatformSupport] contain:$contain, device:$device, whiteList:$whitelist" }
                contain
            }
        }
        return isSupport
    }
}
