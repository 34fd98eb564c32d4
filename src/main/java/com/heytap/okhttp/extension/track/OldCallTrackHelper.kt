/*
 * Turns OkHttp-style call events into per-call network statistics for HttpStatHelper. Each
 * callback stamps a phase boundary on the call's time stat. When the call carries a CallStat
 * created in callStart, the callbacks also turn those stamps into durations for DNS, connect, TLS,
 * request and response headers, held in the helper's own fields. addTimings copies those fields
 * into CallStat.httpStat lists when an attempt finishes: at non-redirect response headers, on
 * failure, or when newSteam starts another protocol attempt. Because the timing fields live in the
 * helper rather than on the call, timings from different calls would mix if one instance served
 * several calls.
 */
package com.heytap.okhttp.extension.track

import android.os.SystemClock
import com.heytap.common.bean.DnsType
import com.heytap.common.util.default
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.okhttp.extension.dnsType
import com.heytap.okhttp.extension.network
import com.heytap.okhttp.extension.networkType
import com.heytap.nearx.taphttp.statitics.bean.CallStat
import com.heytap.nearx.taphttp.statitics.bean.ExtraTime
import com.heytap.okhttp.extension.util.RequestExtFunc.setLastResponseCode
import com.heytap.okhttp.extension.util.RequestExtFunc.setTargetIP
import com.heytap.okhttp.extension.util.getCallStat
import com.heytap.okhttp.extension.util.getConnectRouteType
import com.heytap.okhttp.extension.util.getQuicRtt
import com.heytap.okhttp.extension.util.getTargetIp
import com.heytap.okhttp.extension.util.getTimeStat
import com.heytap.okhttp.extension.util.setCallStat
import com.heytap.okhttp.extension.util.setNetworkType
import com.heytap.okhttp.extension.util.setQuicRtt
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * old interface
 */
@Deprecated("")
class OldCallTrackHelper(private val statHelper: HttpStatHelper?) {

    /**
     * dns消耗的时间
     */
    private var dnsTime = 0L
    //tcp握手消耗的时间
    private var connectTime = 0L
    //tls消耗的时间
    private var tlsTime = 0L
    //请求总消耗的时间
    private var requestTime = 0L
    //收到url响应的时间
    private var responseHeaderTime = 0L

    /**
     * 多发融合的额外耗时
     */
    private var extraTime = ExtraTime()

    /**
     * Matches four protocol names, ignoring case. A null protocol matches none of them, because
     * the nullable equals returns false against a non-null string, so it takes the plain HTTP
     * path.
     */
    private fun isQuicProtocol(protocol: String?): Boolean {
        return protocol.equals("QUIC", ignoreCase = true) || protocol.equals(
            "h3",
            ignoreCase = true
        ) ||
                protocol.equals("HTTP3", ignoreCase = true) ||
                protocol.equals("HTTP_3", ignoreCase = true)
    }

    /**
     * Appends one entry to each of the five timing lists together, so the lists stay aligned by
     * index with one row per flushed attempt.
     */
    private fun addTimings(stat: CallStat) {
        stat.httpStat.dnsTimes.add(dnsTime)
        stat.httpStat.connectTimes.add(connectTime)
        stat.httpStat.tlsTimes.add(tlsTime)
        stat.httpStat.requestTimes.add(requestTime)
        stat.httpStat.responseHeaderTimes.add(responseHeaderTime)
    }

    /**
     * Body time is the response body end stamp minus its start stamp, e.g. 1500 and 1620 give 120.
     * It goes to the QUIC or HTTP body report, chosen by the protocol that connectionAcquired or
     * connectFailed recorded. Without a time stat nothing is reported.
     */
    fun callEnd(call: Call) {
        call.getTimeStat()?.end()
        val callStat: CallStat? = call.getCallStat()
        callStat?.run {
            if (isQuicProtocol(commonStat.protocol)) {
                val timeStat = call.getTimeStat()
                if (timeStat != null) {
                    quicStat.quicBodyTime = timeStat.responseBodyEndTime - timeStat.responseBodyStartTime
                    statHelper?.callQuicBody(this, true)
                }
            } else {
                val timeStat = call.getTimeStat()
                if (timeStat != null) {
                    httpStat.bodyTime = timeStat.responseBodyEndTime - timeStat.responseBodyStartTime
                    statHelper?.callHttpBody(this, true)
                }
            }
        }
    }

    fun callFailed(call: Call, ioe: IOException) {
        call.getTimeStat()?.end()
        val callStat = call.getCallStat()
        callStat?.run {
            // The exception is reported before the time-stat check, so the failure is recorded
            // even when no timings can be flushed.
            statHelper?.callException(this, ioe)
            //未收到headers耗时
            val timeStat = call.getTimeStat()
            if (timeStat != null) {
                // Response headers never arrived, so responseHeaderTime is zeroed and requestTime
                // runs from request headers start to response headers start, or is zero when
                // response headers never started.
                requestTime = if (timeStat.responseHeadersStartTime > 0L) {
                    timeStat.responseHeadersStartTime - timeStat.requestHeadersStartTime
                } else {
                    0L
                }
                responseHeaderTime = 0L
                addTimings(this)
            }
            // Both the call end and the body report are sent with false; the recorded protocol
            // picks QUIC or HTTP body reporting, as in callEnd.
            statHelper?.callEnd(this, false)
            if (isQuicProtocol(commonStat.protocol)) {
                statHelper?.callQuicBody(this, false)
            } else {
                statHelper?.callHttpBody(this, false)
            }
        }
    }

    fun callStart(call: Call) {
        call.getTimeStat()?.start()
        val url = call.request().url
        // A CallStat is attached only when statHelper exists and returns one. Without it, later
        // callbacks still stamp the time stat but record no statistics.
        statHelper?.callStart(url.host, url.encodedPath, call.request().networkType())?.run {
            call.setCallStat(this)
        }
    }

    fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {

        call.getTimeStat()?.socketEnd()
        val callStat = call.getCallStat()
        callStat?.run {
            call.getTimeStat()?.run {
                val socketCost = socketEndTime - socketStartTime
                // A non-zero connectTime means a connect already finished in this attempt, so the
                // new cost is also stored in extraTime.connect. For example, a first connect of 40
                // and a second of 25 leave both connectTime and extraTime.connect at 25.
                if (connectTime > 0L) {
                    extraTime.connect = socketCost
                }
                connectTime = socketCost
                quicStat.quicConnectTime = socketCost
            }
        }
    }

    fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException
    ) {
        call.getTimeStat()?.connectFailed()
        val callStat = call.getCallStat()
        callStat?.run {
            // The target IP falls back to an empty string when none was stored on the call.
            commonStat.targetIp = call.getTargetIp() ?: ""
            // quicRtt is recorded when the failing attempt's own protocol is QUIC.
            if (isQuicProtocol(protocol?.name)) {
                quicStat.quicRtt = call.getQuicRtt() ?: 0L
            }
            // A missing protocol is recorded as "HTTP", so later body reporting takes the HTTP
            // path.
            commonStat.protocol = protocol?.name ?: "HTTP"
            // The extra times gathered so far are appended as text and then reset, so the next
            // connect starts from empty values; connectionAcquired does the same on success.
            httpStat.extraTimes.add(this@OldCallTrackHelper.extraTime.toString())
            this@OldCallTrackHelper.extraTime.reset()

            statHelper?.connFailed(
                this,
                inetSocketAddress.address?.hostAddress.default(),
                DnsType.typeOf(call.getConnectRouteType().default()),
                ioe
            )
        }
    }

    fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        call.getTimeStat()?.socketStart()
        // Clears the stored QUIC RTT at every connect start, so connectFailed only reads a value
        // set during the current attempt.
        call.setQuicRtt(0L)
    }

    /**
     * Left empty; socket timing is closed in connectEnd.
     */
    fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {

    }

    fun connectionAcquired(call: Call, connection: Connection) {
        // The network type and, at the end, the request's target IP are set even when no CallStat
        // is attached.
        call.setNetworkType(connection.route().address.network)
        val targetIp = connection.route().socketAddress.address?.hostAddress.default()
        call.getCallStat()?.run {
            commonStat.targetIp = targetIp
            commonStat.protocol = connection.protocol()?.name.default()
            httpStat.extraTimes.add(this@OldCallTrackHelper.extraTime.toString())
            this@OldCallTrackHelper.extraTime.reset()
            statHelper?.connAcquire(
                this,
                connection.route().socketAddress.address?.hostAddress.default(),
                DnsType.typeOf(connection.route().dnsType.default()),
                connection.route().address.network
            )
            // quicDomain, first set to the DNS name in dnsStart, is overwritten with the socket
            // address host name when one is present.
            connection.route().socketAddress.address?.hostName?.let {
                quicStat.quicDomain = it
            }
        }
        call.request().setTargetIP(targetIp)
    }

    fun connectionReleased(call: Call, connection: Connection) {
    }

    fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        call.getTimeStat()?.dnsEnd()
        call.getCallStat()?.run {
            call.getTimeStat()?.run {
                val dnsCost = dnsEndTime - dnsStartTime
                // Same rule as connectEnd: a second DNS lookup within one attempt also keeps its
                // cost in extraTime.dns.
                if (dnsTime > 0L) {
                    extraTime.dns = dnsCost
                }
                dnsTime = dnsCost
                quicStat.quicDnsTime = dnsCost
            }

        }
    }

    fun dnsStart(call: Call, domainName: String) {
        call.getTimeStat()?.dnsStart()
        call.getCallStat()?.run {
            quicStat.quicDomain = domainName
        }
    }

    fun newSteam(call: Call) {
        val callStat = call.getCallStat()
        callStat?.run {
            // Resetting happens only when more than one protocol is listed. The finished attempt's
            // timings are flushed first, then the fields and QUIC counters restart so the next
            // protocol attempt is measured from zero. With a single protocol this does nothing.
            if (commonStat.protocols.size > 1) {
                addTimings(this@run)
                dnsTime = 0L
                connectTime = 0L
                tlsTime = 0L
                requestTime = 0L
                responseHeaderTime = 0L
                extraTime.reset()
                commonStat.protocol = ""
                // uptimeMillis is a monotonic clock, so the QUIC start time is unaffected by
                // wall-clock changes.
                quicStat.quicStartTime = SystemClock.uptimeMillis()
                quicStat.quicDnsTime = 0L
                quicStat.quicConnectTime = 0L
                quicStat.quicHeaderTime = 0L
                quicStat.quicErrorMessage.clear()
            }
        }

    }

    fun requestBodyEnd(call: Call, byteCount: Long) {
        call.getTimeStat()?.requestBodyEnd()
    }

    fun requestBodyStart(call: Call) {
        call.getTimeStat()?.requestBodyStart()
    }

    fun requestEnd(call: Call, isSuccess: Boolean) {

    }

    fun requestHeadersEnd(call: Call, request: Request) {
        call.getTimeStat()?.requestHeadersEnd()
    }

    fun requestHeadersStart(call: Call) {
        call.getTimeStat()?.requestHeadersStart()
    }

    fun responseBodyEnd(call: Call, byteCount: Long) {
        call.getTimeStat()?.responseBodyEnd()

    }

    fun responseBodyStart(call: Call) {
        call.getTimeStat()?.responseBodyStart()

    }

    fun responseEnd(call: Call, isSuccess: Boolean, response: Response?) {

    }

    fun responseHeadersEnd(call: Call, response: Response) {
        call.getTimeStat()?.responseHeadersEnd()
        // The response code is stored on the request before the CallStat check, so it is kept even
        // when no statistics are recorded.
        call.request().setLastResponseCode(response.code.default())
        val callStat = call.getCallStat()
        callStat?.run stat@{
            val httpCode = response.code.default()
            statHelper?.callResponseHeadersEnd(this, httpCode)
            call.getTimeStat()?.run {
                if (isQuicProtocol(commonStat.protocol)) {
                    // QUIC header time runs from request headers start to response headers end,
                    // e.g. 1000 and 1180 give 180; responseHeaderTime below uses the same span for
                    // every protocol.
                    quicStat.quicHeaderTime = responseHeadersEndTime - requestHeadersStartTime
                    statHelper?.callQuicEnd(this@stat, true)
                }
                responseHeaderTime = responseHeadersEndTime - requestHeadersStartTime
            }

            // 3xx redirects are neither flushed nor ended here, and their timings are overwritten
            // by the follow-up request. Any other code, such as 200 or 404, flushes one row and
            // reports a successful call end.
            if (httpCode < 300 || httpCode > 399) {
                addTimings(this)
                statHelper?.callEnd(this, true)
                bodyException = true
            }
        }
    }

    fun responseHeadersStart(call: Call) {
        call.getTimeStat()?.responseHeadersStart()
        call.getCallStat()?.run {
            call.getTimeStat()?.run {
                // Request time is the gap from request headers start to response headers start,
                // e.g. 1000 and 1150 give 150. callFailed recomputes it when the headers never
                // completed.
                requestTime = responseHeadersStartTime - requestHeadersStartTime
            }
        }
    }

    fun secureConnectEnd(call: Call, handshake: Handshake?) {
        call.getTimeStat()?.tlsEnd()
        call.getCallStat()?.run {
            call.getTimeStat()?.run {
                val tlsCost = tlsEndTime - tlsStartTime
                // As with DNS and connect, a second TLS handshake within one attempt keeps its
                // cost in extraTime.tls.
                if (tlsTime > 0L) {
                    extraTime.tls = tlsCost
                }
                tlsTime = tlsCost
            }
        }
    }

    fun secureConnectStart(call: Call) {
        call.getTimeStat()?.tlsStart()
    }
}
