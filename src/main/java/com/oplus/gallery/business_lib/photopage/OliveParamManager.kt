/*
 * Supplies two Olive playback thresholds in milliseconds from the module_olive cloud group, each
 * read lazily once per instance on first access.
 */
package com.oplus.gallery.business_lib.photopage

import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig

class OliveParamManager {

    /**
     * Olive 已播放时长阈值（毫秒），用于 LnS 显示的判断
     */
    private val olivePlayedThresholdTimeForLnsShow by lazy {
        readCloudValue("int_normal_olive_played_threshold_time_for_lns_show_ms", 700)
    }

    /**
     * Olive clip 播放位置上限（毫秒）
     */
    private val oliveClipPlayPositionMaxLimit by lazy {
        readCloudValue("int_olive_clip_play_position_max_limit_in_ms", 700)
    }

    val oliveClipPlayPositionMaxLimitInMs: Long
        get() = oliveClipPlayPositionMaxLimit

    val olivePlayedThresholdTimeForLnsShowInMs: Long
        get() = olivePlayedThresholdTimeForLnsShow

    private fun readCloudValue(key: String, default: Long): Long {
        // Any cloud Int is used as is, even below the default, and widened to Long. Absent or
        // non-Int values give the caller's default, which is 700 for both keys.
        return (
                CloudParamConfig.getDefaultGroupValue(
                    "module_olive",
                    key,
                ) as? Int
                )?.toLong() ?: default
    }
}
