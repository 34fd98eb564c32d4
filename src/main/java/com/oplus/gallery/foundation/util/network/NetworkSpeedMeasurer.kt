package com.oplus.gallery.foundation.util.network

import android.net.TrafficStats
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * network speed measurer.
 *
 * @param minIntervalMillis min interval between measure, default value is 0 ms
 * @param measureDurationMillis measurement duration, default value is 60 * 1000L ms
 */
public class NetworkSpeedMeasurer(
    private val minIntervalMillis: Int = 0,
    private val measureDurationMillis: Long = 60 * 1000L
) {

    /**
     * -1 means no baseline has been taken for the current window.
     */
    private var startTotalRxKB: Long = -1L
    private var totalRxKB = 0L

    private var measureStartMillis = 0L
    private var totalTimeMillis = 0L

    private var lastMeasureMillis = 0L

    private var speedKBps = 0L

    private val uidLazy = lazy { ContextGetter.context.applicationInfo.uid }

    /**
     * Counts every byte this app's uid receives, not only those from downloadFunction; unsupported
     * counters read as 0.
     */
    private val uidRxKB: Long
        get() = if (TrafficStats.getUidRxBytes(uidLazy.value).toInt() == TrafficStats.UNSUPPORTED) {
            0L
        } else {
            TrafficStats.getUidRxBytes(uidLazy.value) / 1024L
        }

    private fun isIntervalElapsed(): Boolean {
        return System.currentTimeMillis() - lastMeasureMillis >= minIntervalMillis
    }

    /**
     * Measure network speed according to [downloadFunction].
     *
     * @param downloadFunction a method that includes the downloading related code
     * @return measured network speed, unit is KB/S; only received bytes are counted,
     * so upload speed cannot be measured
     */
    public fun measureInternetSpeed(
        downloadFunction: () -> Unit
    ): Long {
        if (isIntervalElapsed()) {
            // The baseline stays across calls, so bytes from several download calls add up in one
            // window.
            if (startTotalRxKB == -1L) {
                startTotalRxKB = uidRxKB
            }
            measureStartMillis = System.currentTimeMillis()
        }
        downloadFunction()
        // measureStartMillis > 0 ensures a start was recorded, so only time spent inside
        // downloadFunction is added, not gaps between calls.
        if (isIntervalElapsed() && measureStartMillis > 0L) {
            totalTimeMillis += System.currentTimeMillis() - measureStartMillis
            if (totalTimeMillis >= measureDurationMillis) {
                totalRxKB = (uidRxKB - startTotalRxKB) + totalRxKB
                // Example: 6000 KB over 60000 ms gives 6000 / (60000 / 1000) = 100 KB/s.
                speedKBps = totalRxKB / (totalTimeMillis / 1000)
                GLog.d(
                    TAG,
                    "networkSpeedMeasureEnd: totalRx =  $totalRxKB, timeCostInMillis = $totalTimeMillis" +
                            " speed = $speedKBps startTotalRxInKB = $startTotalRxKB"
                )
                lastMeasureMillis = System.currentTimeMillis()
                startTotalRxKB = 0
                measureStartMillis = 0L
                startTotalRxKB = -1L
                totalTimeMillis = 0L
                totalRxKB = 0L
            }
        }
        // Between windows the last result is returned; it is 0 until the first window completes.
        return speedKBps
    }

    public companion object {
        private const val TAG = "NetworkSpeedMeasurer"
    }
}
