/*
 * Returns the slimming usage threshold in milliseconds, read from cloud parameters, and falls back
 * to 30 days.
 */
package com.oplus.gallery.framework.abilities.cloudsync.slimming

import android.text.TextUtils
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog

private const val DEFAULT_FILE_USAGE_DAY = 30L

/**
 * 默认判断云端文件的上次使用时间的阈值, 其值为当前时间减去该阈值取得时间(DEFAULT_FILE_USAGE_DAY天)
 */
object UsageThresholdSupplier : () -> Long {

    override fun invoke(): Long {
        CloudParamConfig.getDefaultGroupValue(
            "cloud_slimming",
            "last_file_usage_time_threshold",
            "", "cloud_service").run {
            // Any value that is not a String, or is an empty one, skips this block and gets the
            // default.
            if (this is String && !TextUtils.isEmpty(this)) {
                GLog.d("SlimmingCloudParamManager", " init, file usage is $this")
                val fileUsageDateLong: Long? = this.toLongOrNull()
                // "7" gives 7 × 86,400,000 = 604,800,000 ms, and a non-numeric value such as "abc"
                // also gives 30 days.
                return fileUsageDateLong?.times((60 * 60 * 1000 * 24)) ?: (DEFAULT_FILE_USAGE_DAY * 60 * 60 * 1000 * 24)
            }
        }
        // 默认30天
        return DEFAULT_FILE_USAGE_DAY * 60 * 60 * 1000 * 24
    }
}
