/*
 * Gates the group photo feature by combining a cloud main switch with a check that Build.MODEL is
 * not in a device-model blacklist. All three values are lazy, so the first isCloudSwitchOn read
 * fixes the result for the instance's lifetime. The blacklist prefers the cloud string and
 * otherwise uses a bundled array that is loaded once for all instances.
 */
package com.oplus.gallery.business_lib.photopage

import android.os.Build
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 组图集功能开关控制类
 */
@Suppress("Unused")
class GroupPhotoSwitchManager {
    private val cloudMainSwitchOn: Boolean by lazy {
        val value = CloudParamConfig.getDefaultGroupValue("module_group_photo", "boolean_main_switch")
        // Null or non-Boolean results default to true.
        value as? Boolean ?: true
    }

    private val deviceModelBlacklist by lazy {
        getDeviceModelBlacklistFromCloud() ?: defaultDeviceModelBlacklist
    }

    private val cloudSwitchOn by lazy {
        // The match is exact and case-sensitive, so a blacklist of {"A","B"} with model "a" stays
        // enabled.
        cloudMainSwitchOn && !deviceModelBlacklist.contains(Build.MODEL)
    }

    /**
     * 云端总开关开启且当前机型不在黑名单中时为 true，云端未配置总开关时默认开启
     */
    val isCloudSwitchOn: Boolean
        get() = cloudSwitchOn

    private fun getDeviceModelBlacklistFromCloud(): Set<String>? {
        // An empty string counts as unset and returns null. Entries are split on commas only.
        val blacklist = (
            CloudParamConfig.getDefaultGroupValue(
                "module_group_photo",
                "string_device_model_blacklist",
            ) as? String
            )?.takeUnless { it.isEmpty() }
            ?.split(",")
            ?.toSet()
        return blacklist
    }

    companion object {
        private const val TAG = "GroupPhotoSwitchManager"

        private val defaultDeviceModelBlacklist: Set<String> by lazy {
            runCatching {
                ContextGetter.context.getStringArraySafe(R.array.group_photo_default_device_model_blacklist).toSet()
            }.onFailure {
                GLog.e(TAG) {
                    "failed to get default deviceModelBlacklist, " +
                        "feature [GroupPhoto] might be enabled on the forbidden device."
                }
            }.getOrDefault(
                emptySet<String>(),
            )
        }
    }
}
