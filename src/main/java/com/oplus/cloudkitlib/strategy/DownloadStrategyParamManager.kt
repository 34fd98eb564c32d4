/*
 * Reads two download-strategy parameters from the cloud parameter group and exposes them as static
 * getters. Each parameter is read only on first access and then cached. Each lazy parses the value
 * as a float and truncates it to Int. It falls back to a default when the value is not a String,
 * is empty or is not numeric.
 */
package com.oplus.cloudkitlib.strategy

import android.text.TextUtils
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog

object DownloadStrategyParamManager {
    /**
     * Being lazy, the config is queried only on the first read of maxParallelCount, and later
     * reads return the cached result.
     */
    private val maxParallelCountLazy: Lazy<Int> = lazy {
        val maxParallelCount = CloudParamConfig.getDefaultGroupValue(
            "down_strategy_parameter",
            "max_parallel_download_count",
            "",
            "cloud_service"
        )
        var count = 3
        if (maxParallelCount is String && !TextUtils.isEmpty(maxParallelCount)) {
            GLog.d(
                "DownloadStrategyParamManager",
                " init, maxParallelCount is $maxParallelCount"
            )
            // For example, "2.7" becomes 2, while "abc" fails to parse and keeps the default of 3.
            count = maxParallelCount.toFloatOrNull()?.toInt() ?: 3
        }
        count
    }

    private val adjustParallelCountTimeThresholdLazy: Lazy<Int> = lazy {
        val adjustParallelCountTimeThreshold = CloudParamConfig.getDefaultGroupValue(
            "down_strategy_parameter",
            "readjust_parallel_count_time_threshold",
            "",
            "cloud_service"
        )
        // The default is 30 minutes in milliseconds (1,800,000), used when the parameter is absent
        // or unparseable.
        var count = 30 * 60 * 1000
        if (adjustParallelCountTimeThreshold is String && !TextUtils.isEmpty(adjustParallelCountTimeThreshold)) {
            GLog.d(
                "DownloadStrategyParamManager",
                " init, adjustParallelCountTimeThreshold is $adjustParallelCountTimeThreshold"
            )
            count = adjustParallelCountTimeThreshold.toFloatOrNull()?.toInt() ?: 30 * 60 * 1000
        }
        count
    }

    /**
     * 调整并行下载数的时间限制
     */
    @JvmStatic
    val adjustParallelCountTimeThreshold: Int
        get() {
            return adjustParallelCountTimeThresholdLazy.value
        }

    /**
     * 并行下载最大数
     */
    @JvmStatic
    val maxParallelCount: Int
        get() {
            return maxParallelCountLazy.value
        }
}
