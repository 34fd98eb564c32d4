/*
 * Enables AI graffiti only when the cloud main switch is on and Build.MODEL is not in a device
 * blacklist. Each value is read lazily, once per instance.
 */
package com.oplus.gallery.business_lib.photopage

import android.os.Build
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class AIGraffitiSwitchManager {
    private val cloudSwitch by lazy {
        // Because && short-circuits, the blacklist is never loaded while the main switch is off.
        cloudMainSwitch && !deviceModelBlacklist.contains(Build.MODEL)
    }

    private val cloudMainSwitch: Boolean by lazy {
        val aigraffitiConfigValue = CloudParamConfig.getDefaultGroupValue(
            "module_ai_graffiti",
            "boolean_main_switch")

        GLog.d(TAG, "[isCloudMainSwitchOn] aigraffitiConfigValue:" + aigraffitiConfigValue)

        // A missing or non-Boolean value leaves the main switch on.
        aigraffitiConfigValue as? Boolean ?: true
    }

    private val deviceModelBlacklist: Set<String> by lazy {
        // An absent or empty string falls back to the bundled default list. Entries are split on
        // commas without trimming.
        val rawValue = CloudParamConfig.getDefaultGroupValue(
            "module_ai_graffiti",
            "string_device_model_blacklist")

        (rawValue as? String)?.takeIf(String::isNotEmpty)?.split(",")?.toSet()
            ?: defaultDeviceModelBlacklist
    }

    fun isCloudSwitchOn() = cloudSwitch

    companion object {
        private const val TAG = "AIGraffitiSwitchManager"

        private val defaultDeviceModelBlacklist: Set<String> by lazy {
            // A failed resource read is logged and gives an empty blacklist, so no model is
            // blocked.
            runCatching {
                getStringArraySafe(ContextGetter.context, R.array.ai_graffiti_default_device_model_blacklist).toSet()
            }.onFailure {
                GLog.e(TAG) { "failed to get default deviceModelBlacklist, feature [AIHD] might be enabled on the forbidden device." }
            }.getOrElse { emptySet() }
        }
    }
}
