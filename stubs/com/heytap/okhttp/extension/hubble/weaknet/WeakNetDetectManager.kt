// Stand-in for the network SDK's weak-network detector: counts slow DNS, connect and header
// phases and failures within a time slice, measures bandwidth at most once a minute, and logs
// when the network looks weak (the SDK's report goes nowhere but the local log).
package com.heytap.okhttp.extension.hubble.weaknet

import com.heytap.common.Logger
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class WeakNetDetectManager private constructor(private val logger: Logger) {
    companion object {
        private const val TAG = "WeakNetDetect"
        private const val DNS_DELAY_MS = 2_000L
        private const val CONNECT_DELAY_MS = 3_000L
        private const val HEADER_DELAY_MS = 5_000L
        private const val TIME_SLICE_MS = 60_000L
        private const val WEAK_COUNT = 3
        private const val BANDWIDTH_INTERVAL_MS = 60_000L

        @Volatile
        private var instance: WeakNetDetectManager? = null

        @JvmStatic
        fun getInstance(logger: Logger): WeakNetDetectManager? =
            instance ?: synchronized(this) { instance ?: WeakNetDetectManager(logger).also { instance = it } }
    }

    @Volatile
    private var hubbleOpen = true
    private var sliceStart = 0L
    private var slowCount = 0
    private var lastBandwidthStart = 0L

    fun setHubbleOpen(open: Boolean) {
        hubbleOpen = open
    }

    fun isHubbleOpen(): Boolean = hubbleOpen

    fun checkDnsTimeDelay(duration: Long, nowTime: Long) = checkDelay("dns", duration, DNS_DELAY_MS, nowTime)

    fun checkConnectTimeDelay(duration: Long, nowTime: Long) = checkDelay("connect", duration, CONNECT_DELAY_MS, nowTime)

    fun checkHeaderTimeDelay(duration: Long, nowTime: Long) = checkDelay("header", duration, HEADER_DELAY_MS, nowTime)

    /** True when a bandwidth measurement may start now (none in the last minute). */
    @Synchronized
    fun checkAndStartCalculationBandwidth(nowTime: Long): Boolean {
        if (!hubbleOpen || nowTime - lastBandwidthStart < BANDWIDTH_INTERVAL_MS) return false
        lastBandwidthStart = nowTime
        return true
    }

    fun endBandwidthDetect(duration: Long, nowTime: Long, networkType: String, carrierName: String, protocol: String) {
        logger.d(TAG, "bandwidth call of $duration ms on $networkType/$carrierName ($protocol) at $nowTime")
    }

    fun checkFailReason(
        ioe: IOException?, duration: Long, nowTime: Long, networkType: String, carrierName: String, protocol: String
    ) {
        if (ioe is SocketTimeoutException || ioe is UnknownHostException) {
            countSlow("failure ${ioe.javaClass.simpleName}", nowTime)
        }
        logger.d(TAG, "call failed after $duration ms on $networkType/$carrierName ($protocol): ${ioe?.message}")
    }

    private fun checkDelay(phase: String, duration: Long, limit: Long, nowTime: Long) {
        if (hubbleOpen && duration > limit) countSlow("slow $phase $duration ms", nowTime)
    }

    @Synchronized
    private fun countSlow(what: String, nowTime: Long) {
        if (nowTime - sliceStart > TIME_SLICE_MS) {
            sliceStart = nowTime
            slowCount = 0
        }
        slowCount++
        if (slowCount == WEAK_COUNT) logger.w(TAG, "weak network: $slowCount slow phases in a minute, last $what")
    }
}
