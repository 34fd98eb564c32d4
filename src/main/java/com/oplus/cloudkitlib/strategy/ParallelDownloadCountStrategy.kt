/*
 * Chooses how many downloads run in parallel, from 1 to 3 and capped at the configured maximum,
 * based on a measured speed. tryAdjustParallelCountBySpeed re-evaluates at most once per threshold
 * interval and otherwise returns the current count unchanged. The speed thresholds scale with the
 * current count and the download spec, so staying at a higher count needs proportionally more
 * speed than reaching it from a lower one.
 */
package com.oplus.cloudkitlib.strategy

import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

class ParallelDownloadCountStrategy {
    /**
     * 上一次调整并行数的时间
     */
    private var lastAdjustTime: Long = 0

    /**
     * 并行下载数
     */
    var parallelCount: Int = 3
        private set

    /**
     * 下载规格 原图、压缩图
     */
    var downloadSpec: DownloadSpec = DownloadSpec.COMPRESSED

    /**
     * 是否是快速下载模式
     * 并行下载数大于等于2就是快速下载模式
     */
    val isFastDownloadMode: Boolean
        get() {
            return parallelCount >= 2
        }

    /**
     * 根据下载速度尝试调整并行下载数
     */
    fun tryAdjustParallelCountBySpeed(speed: Long): Int {
        val now = System.currentTimeMillis()
        val isTimeout = (now - lastAdjustTime) >= adjustParallelCountTimeThreshold
        // A zero or negative speed skips adjustment without resetting the timer. Because
        // lastAdjustTime starts at 0, the first positive reading always adjusts.
        if (!isTimeout || speed <= 0) {
            return parallelCount
        }
        var speedThreshold3Thread = 1 * 1024
        var speedThreshold2Thread = 1 * 1024 / 2
        if (GProperty.DEBUG_CLOUD_SYNC_DOWNLOAD) {
            speedThreshold3Thread =
                GallerySystemProperties.getInt("debug.three.thread.speed", 1 * 1024)
            speedThreshold2Thread =
                GallerySystemProperties.getInt("debug.two.thread.speed", 1 * 1024 / 2)
        }

        val weightFactor = when(downloadSpec) {
            DownloadSpec.ORIGIN -> 1.2F
            DownloadSpec.COMPRESSED -> 1.0F
            else -> {
                GLog.w(TAG) { "tryAdjustParallelCountBySpeed, unsupported downloadSpec $downloadSpec" }
                1.0F
            }
        }
        // Example: at parallelCount 3 with ORIGIN the factor is 1.2, giving thresholds of 1228.8
        // and 614.4. At count 1 with COMPRESSED they drop to about 341.3 and 170.7.
        val weightedFactor = parallelCount.toFloat() / 3 * weightFactor
        val weightedSpeedThreshold3Thread = speedThreshold3Thread * weightedFactor
        val weightedSpeedThreshold2Thread = speedThreshold2Thread * weightedFactor
        parallelCount = when {
            speed.toFloat() >= weightedSpeedThreshold3Thread -> 3
            speed.toFloat() >= weightedSpeedThreshold2Thread -> 2
            else -> 1
        }
        // The cap is applied after the speed-based choice, so a configured maximum below 3 limits
        // even fast links.
        val max = DownloadStrategyParamManager.maxParallelCount
        if (parallelCount > max) {
            parallelCount = max
        }
        lastAdjustTime = System.currentTimeMillis()
        GLog.d(TAG, "tryAdjustParallelCountBySpeed, parallelCount = $parallelCount， weightFactor = $weightedFactor")
        return parallelCount
    }

    companion object {
        private const val TAG = "ParallelDownloadCountStrategy"

        val adjustParallelCountTimeThreshold: Int
            /**
             * When cloud sync download debugging is on, a system property may override the
             * interval, defaulting to the configured value.
             */
            @JvmStatic get() {
            val normalAdjustParallelCountTimeThreshold =
                DownloadStrategyParamManager.adjustParallelCountTimeThreshold
            return if (GProperty.DEBUG_CLOUD_SYNC_DOWNLOAD) {
                GallerySystemProperties.getInt(
                    "debug.adjust.parallel.count.time.threshold",
                    normalAdjustParallelCountTimeThreshold
                )
            } else {
                normalAdjustParallelCountTimeThreshold
            }
        }
    }
}
