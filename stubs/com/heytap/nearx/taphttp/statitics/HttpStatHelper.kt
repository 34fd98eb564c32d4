// Stand-in for the network SDK's call statistics: samples calls into CallStat records, fills them
// from the call's events and reports finished calls and HTTP DNS results through TrackAdapter (the
// host's statistics hook, else the local log), at most StatRateHelper's daily count.
package com.heytap.nearx.taphttp.statitics

import android.content.Context
import android.content.SharedPreferences
import android.net.Network
import android.os.SystemClock
import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.bean.NetworkType
import com.heytap.nearx.net.track.TrackAdapter
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.bean.CallStat
import com.heytap.nearx.taphttp.statitics.bean.CommonStat
import kotlin.random.Random

class HttpStatHelper(heyCenter: HeyCenter, private val statConfig: HttpStatConfig, sp: SharedPreferences?) {
    companion object {
        const val APP_CODE = 20214
        private const val CATEGORY = "10000"
        private const val EVENT_CALL = "10001"
        private const val EVENT_BODY = "10002"
        private const val EVENT_QUIC = "10003"
        private const val EVENT_HTTP_DNS = "10004"
        private const val SAMPLE_BASE = 10000
    }

    val context: Context = heyCenter.context
    val logger: Logger = heyCenter.logger
    val statisticSdkCaller: StatisticCallback? = statConfig.statisticCaller
    val statRateHelper = StatRateHelper(sp)

    /** A new record for a sampled call; null when statistics are off or the call is not sampled. */
    fun callStart(host: String, path: String, networkType: NetworkType): CallStat? {
        if (!statConfig.enable || Random.nextInt(SAMPLE_BASE) >= statConfig.sampleRatio) return null
        return CallStat(CommonStat(host, path, networkType)).apply {
            commonStat.startTime = SystemClock.uptimeMillis()
        }
    }

    fun connAcquire(callStat: CallStat, ip: String, dnsType: DnsType, network: Network?) {
        callStat.commonStat.apply {
            targetIp = ip
            this.dnsType = dnsType.name
            networkName = network?.toString().orEmpty()
            protocols.add(protocol)
        }
    }

    fun connFailed(callStat: CallStat, ip: String, dnsType: DnsType, ioe: Throwable?) {
        callStat.commonStat.apply {
            targetIp = ip
            this.dnsType = dnsType.name
            protocols.add(protocol)
            errorMessage.append("connect $ip: ${ioe?.message};")
        }
    }

    fun callResponseHeadersEnd(callStat: CallStat, code: Int) {
        callStat.commonStat.responseCode = code
    }

    fun callException(callStat: CallStat, ioe: Throwable?) {
        callStat.commonStat.errorMessage.append("${ioe?.javaClass?.simpleName}: ${ioe?.message};")
        if (callStat.commonStat.protocol.equals("QUIC", ignoreCase = true)) {
            callStat.quicStat.quicErrorMessage.append(ioe?.message.orEmpty()).append(';')
        }
    }

    fun callQuicEnd(callStat: CallStat, success: Boolean) {
        callStat.quicStat.isSuccess = success
        val quic = callStat.quicStat
        report(EVENT_QUIC, callStat, mapOf(
            "success" to success.toString(),
            "quic_domain" to quic.quicDomain,
            "quic_dns_time" to quic.quicDnsTime.toString(),
            "quic_connect_time" to quic.quicConnectTime.toString(),
            "quic_header_time" to quic.quicHeaderTime.toString(),
            "quic_rtt" to quic.quicRtt.toString(),
            "quic_error" to quic.quicErrorMessage.toString()
        ))
    }

    fun callEnd(callStat: CallStat, success: Boolean) {
        callStat.commonStat.isSuccess = success
        callStat.commonStat.endTime = SystemClock.uptimeMillis()
        val http = callStat.httpStat
        report(EVENT_CALL, callStat, mapOf(
            "success" to success.toString(),
            "call_time" to (callStat.commonStat.endTime - callStat.commonStat.startTime).toString(),
            "dns_times" to http.dnsTimes.toString(),
            "connect_times" to http.connectTimes.toString(),
            "tls_times" to http.tlsTimes.toString(),
            "request_times" to http.requestTimes.toString(),
            "response_header_times" to http.responseHeaderTimes.toString(),
            "extra_times" to http.extraTimes.toString()
        ))
    }

    fun callHttpBody(callStat: CallStat, success: Boolean) {
        callStat.httpStat.isBodySuccess = success
        report(EVENT_BODY, callStat, mapOf("success" to success.toString(),
            "body_time" to callStat.httpStat.bodyTime.toString()))
    }

    fun callQuicBody(callStat: CallStat, success: Boolean) {
        callStat.quicStat.isBodySuccess = success
        report(EVENT_BODY, callStat, mapOf("success" to success.toString(),
            "body_time" to callStat.quicStat.quicBodyTime.toString()))
    }

    fun reportHttpDns(
        success: Boolean, dn: String, path: String, region: String?, adg: String?, aug: String?, message: String?
    ) {
        if (!statConfig.enable || !statRateHelper.canUpload()) return
        TrackAdapter.create(context, statisticSdkCaller, logger)
            .add("success", success.toString())
            .add("domain", dn)
            .add("path", path)
            .add("region", region)
            .add("adg", adg)
            .add("aug", aug)
            .add("message", message)
            .track(APP_CODE, CATEGORY, EVENT_HTTP_DNS)
        statRateHelper.save()
    }

    private fun report(eventId: String, callStat: CallStat, values: Map<String, String>) {
        if (!statRateHelper.canUpload()) return
        val common = callStat.commonStat
        val adapter = TrackAdapter.create(context, statisticSdkCaller, logger)
            .add("host", common.host)
            .add("path", common.path)
            .add("network_type", common.networkType.name)
            .add("protocol", common.protocol)
            .add("protocols", common.protocols.toString())
            .add("target_ip", common.targetIp)
            .add("dns_type", common.dnsType)
            .add("response_code", common.responseCode.toString())
            .add("error", common.errorMessage.toString())
        values.forEach { (key, value) -> adapter.add(key, value) }
        adapter.track(APP_CODE, CATEGORY, eventId)
        statRateHelper.save()
    }
}
