/*
 * Tracks one network call's lifecycle events and forwards them to HubbleCache, keyed by the
 * destination dimensions it gathers. It also sends them to WeakNetDetectManager for timing and
 * failure checks. DNS events use dnsKey, which is built with an empty ip. Connect, header and call
 * events use callKey, which is built once onConnectStart or connectionAcquired knows the ip. Each
 * start method stamps a time in a field and the matching end method subtracts it, so every end
 * event depends on its start having run first on the same binder. networkType, carrierName and
 * protocolName are refreshed as events arrive and passed along with later detector reports.
 */
package com.heytap.okhttp.extension.hubble

import com.heytap.common.Logger
import com.heytap.common.manager.DeviceInfo
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.okhttp.extension.hubble.HubbleCache.TAG
import com.heytap.okhttp.extension.hubble.weaknet.WeakNetDetectManager
import okhttp3.Call
import okhttp3.Connection
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

class HubbleCallBinder(val statHelper: HttpStatHelper) {
    private val logger: Logger = statHelper.logger

    /**
     * Created on the first DNS start and reused there. The other key-building methods create a
     * fresh DeviceInfo each time, so they read network and carrier state at that moment.
     */
    private val deviceInfoLazy = lazy {
        DeviceInfo(statHelper.context, logger)
    }

    /**
     * Empty until a connect or connection event, or a failure with no DNS key, fills it.
     * onCallFailed checks whether it is empty to decide where to count a failure.
     */
    private var callKey = ""
    private var dnsKey = ""
    private var networkType = ""
    private var carrierName = ""
    private var protocolName = "" //网络协议名称

    private var dnsStartTime = 0L
    private var connectStartTime = 0L
    private var callStartTime = 0L
    private var headerStartTime = 0L

    /**
     * Set only in onCallStart. onCallSuc reads it to decide whether to report the call's duration
     * as a bandwidth sample.
     */
    private var bandwidthDetecting = false //带宽计算中

    fun onDnsStart(call: Call) {
        val method = call.request().method
        networkType = deviceInfoLazy.value.networkType
        carrierName = deviceInfoLazy.value.carrierNameIfWifi.toString()
        val host = call.request().url.host
        dnsKey = HubbleCache.getKeyAndCacheEntity(
            networkType, carrierName
            , method, "", host
        )
        dnsStartTime = System.currentTimeMillis()
        HubbleCache.onDnsStart(dnsKey, logger)
    }

    fun onDnsEnd(inetAddressList: List<InetAddress>) {
        // An empty address list counts as a DNS failure, which goes through HubbleCache's
        // throttled flush.
        if (inetAddressList.isNotEmpty()) {
            val nowTime = System.currentTimeMillis()
            val duration = nowTime - dnsStartTime
            HubbleCache.onDnsSuc(dnsKey, duration, logger)
            WeakNetDetectManager.getInstance(logger)?.checkDnsTimeDelay(duration, nowTime)
        } else {
            HubbleCache.onDnsFail(dnsKey, logger)
        }
    }

    fun onCallStart() {
        logger.d(TAG, "HubbleCallBinder:onCallStart")
        callStartTime = System.currentTimeMillis()
        // A null manager makes the comparison below false, so no bandwidth sample will be reported
        // for this call.
        val manager = WeakNetDetectManager.getInstance(logger)
        //判断是否在检测区间
        bandwidthDetecting = manager?.checkAndStartCalculationBandwidth(callStartTime) == true
    }

    fun onCallSuc() {
        val nowTime = System.currentTimeMillis()
        val duration = nowTime - callStartTime
        HubbleCache.onCallSuc(callKey, duration, logger)
        if (bandwidthDetecting) {
            WeakNetDetectManager.getInstance(logger)?.endBandwidthDetect(
                duration, nowTime, networkType, carrierName, protocolName
            )
        }
    }

    fun onCallFailed(call: Call, ioe: IOException) {
        // Chooses where to count the failure: an existing callKey first, else the DNS entity, else
        // a new key built with an empty ip.
        if (callKey.isEmpty()) {
            if (dnsKey.isNotEmpty()) { //如果connect未获取connection 则call失败统计在dns层
                HubbleCache.onCallFail(dnsKey, logger)
                // Returning here also skips the checkFailReason report below.
                return
            } else {
                val deviceInfo = DeviceInfo(statHelper.context, statHelper.logger)
                val method = call.request().method
                networkType = deviceInfo.networkType
                carrierName = deviceInfo.carrierNameIfWifi.toString()
                val host = call.request().url.host
                callKey = HubbleCache.getKeyAndCacheEntity(
                    networkType, carrierName, method, "", host
                )
            }
        }
        HubbleCache.onCallFail(callKey, logger)
        val nowTime = System.currentTimeMillis()
        // The duration is measured from onCallStart. checkFailReason receives the latest network,
        // carrier and protocol values.
        val duration = nowTime - callStartTime
        //错误检测
        val manager = WeakNetDetectManager.getInstance(logger)
        manager?.checkFailReason(ioe, duration, nowTime, networkType, carrierName, protocolName)
    }

    //连接统计
    fun connectionAcquired(call: Call, connection: Connection) {
        // Recorded before the early return, so a call that already has a key still updates the
        // protocol later sent to the detector.
        protocolName = connection.protocol().name
        if (callKey.isNotEmpty()) { //如果connect已经启动过，则本次无效
            logger.d(TAG, "HubbleCallBinder: connectionAcquired: callKey.isNotEmpty callKey = $callKey")
            return
        }
        logger.d(TAG, "HubbleCallBinder: connectionAcquired")
        val deviceInfo = DeviceInfo(statHelper.context, statHelper.logger)
        val method = call.request().method
        networkType = deviceInfo.networkType
        carrierName = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url.host
        // If the route's address is null, the ?. chain yields null and toString turns it into the
        // text "null" as the ip.
        val ip = connection.route().socketAddress.address?.hostAddress.toString()
        callKey = HubbleCache.getKeyAndCacheEntity(
            networkType, carrierName, method, ip, host)
    }

    //连接 统计
    fun onConnectStart(call: Call, inetSocketAddress: InetSocketAddress) {
        val deviceInfo = DeviceInfo(statHelper.context, statHelper.logger)
        val method = call.request().method
        networkType = deviceInfo.networkType
        carrierName = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url.host
        val ip = inetSocketAddress.address!!.hostAddress
        // This always overwrites callKey, so a later connectionAcquired sees it non-empty and
        // keeps it.
        callKey = HubbleCache.getKeyAndCacheEntity(
            networkType, carrierName, method, ip, host
        )
        // onConnectSuc measures its duration from this stamp.
        connectStartTime = System.currentTimeMillis()
        HubbleCache.onConnectStart(callKey, logger)
    }

    fun onConnectSuc() {
        val nowTime = System.currentTimeMillis()
        val duration = nowTime - connectStartTime
        HubbleCache.onConnectSuc(callKey, duration, logger)
        WeakNetDetectManager.getInstance(logger)?.checkConnectTimeDelay(duration, nowTime)
    }

    fun onConnectFail() {
        // Counted under callKey, which onConnectStart set. The cache applies its 30-second flush
        // throttle here.
        HubbleCache.onConnectFail(callKey, logger)
    }

    fun onHeaderStart() {
        headerStartTime = System.currentTimeMillis()
        HubbleCache.onHeaderStart(callKey, logger)
    }

    fun onHeaderSuc() {
        val nowTime = System.currentTimeMillis()
        val duration = nowTime - headerStartTime
        HubbleCache.onHeaderSuc(callKey, duration, logger)
        // As with DNS and connect, the success duration also goes to the detector together with
        // its end time.
        WeakNetDetectManager.getInstance(logger)?.checkHeaderTimeDelay(duration, nowTime)
    }
}
