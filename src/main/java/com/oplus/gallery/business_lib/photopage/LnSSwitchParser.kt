/*
 * Checks whether a CPU part number is in an allowed list, taken from the module_lift_and_shift
 * cloud group or from a bundled resource array. Nothing is cached, so each call reads the cloud
 * value again.
 */
package com.oplus.gallery.business_lib.photopage

import android.content.Context
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringArraySafe

/**
 * LnS 开关解析类，负责云端+本地白名单的读取与解析
 * 不负责业务逻辑的判定，只负责读取并解析开关值
 */
class LnSSwitchParser {

    /**
     * 判断当前 CPU part number 是否在 LnS 白名单中
     * 云端白名单为空或解析失败时使用本地白名单
     */
    fun isDeviceSupportLnS(context: Context, currentCpuPartNumber: String?): Boolean {
        val deviceWhiteListFromServer = (
                CloudParamConfig.getDefaultGroupValue(
                    "module_lift_and_shift",
                    "string_cpu_part_number_whitelist",
                ) as? String
                )

        // Null and empty strings both select the bundled list.
        val cloudCpuWhitelist = if (deviceWhiteListFromServer.isNullOrEmpty()) {
            GLog.d(TAG) { "[isDeviceSupportLnS] cloud cpu whitelist is empty, use local whitelist" }
            context.getStringArraySafe(R.array.lns_cpu_whitelist).toList()
        } else {
            runCatching {
                // Entries are split on commas without trimming, so "A, B" holds " B" rather than
                // "B".
                deviceWhiteListFromServer.split(",")
            }.onFailure {
                GLog.e(TAG) { "[isDeviceSupportLnS] failed to parse cloud cpu whitelist, use local whitelist" }
            }.getOrDefault(
                context.getStringArraySafe(R.array.lns_cpu_whitelist).toList()
            )
        }
        // Matching is exact and case-sensitive, so "a" does not match "A".
        return currentCpuPartNumber in cloudCpuWhitelist
    }

    companion object {
        private const val TAG = "LnSSwitchParser"
    }
}
