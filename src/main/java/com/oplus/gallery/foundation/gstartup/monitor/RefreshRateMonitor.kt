/*
 * Keeps a sliding window of per-frame refresh rates and reports their mean only when the window is
 * full and the rates vary little.
 */
package com.oplus.gallery.foundation.gstartup.monitor

import java.util.LinkedList
import kotlin.math.pow
import kotlin.math.sqrt

internal class RefreshRateMonitor(private val windowSize: Int) {

    private val refreshRates = LinkedList<Int>()

    fun enqueue(frameTimeNanos: Long) {
        // An 8_333_333 ns frame gives 120; clamping the divisor to 1 avoids dividing by zero or a
        // negative time.
        val rate = (1_000_000_000 / frameTimeNanos.coerceAtLeast(1)).toInt()
        val added = refreshRates.add(rate)
        while (added && refreshRates.size > windowSize) {
            refreshRates.remove()
        }
    }

    fun getStableRefreshRate(): Int {
        if (refreshRates.size < windowSize) {
            return INVALID_REFRESH_RATE
        }
        val mean = refreshRates.average()
        val std = sqrt(refreshRates.fold(0.0) { acc, value ->
            acc + (value - mean).pow(2)
        } / refreshRates.size)
        // Stable means the standard deviation divided by the mean is under 0.1; otherwise
        // INVALID_REFRESH_RATE is returned.
        return if (std / mean < 0.1) {
            mean.toInt()
        } else {
            INVALID_REFRESH_RATE
        }
    }

    companion object {
        const val INVALID_REFRESH_RATE = -1
    }

}
