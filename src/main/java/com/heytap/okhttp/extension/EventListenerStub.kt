/*
 * Forwards each OkHttp call event it overrides to an optional wrapped EventListener, an
 * INetworkEvent dispatcher and a CallTrackHelper, then stamps the call's time stat and fills the
 * CallStat that HttpStatHelper reports on. callStart must run first: it creates the CallStat and
 * attaches it to the call, and every later handler finds it through getCallStat and skips its stat
 * work when there is none. Phase durations collect in instance fields across events and are
 * flushed into the CallStat's per-attempt lists by recordTimes. That flush happens on a non-3xx
 * response, on call failure, or when newSteam starts another attempt. Repeats of a phase within
 * one attempt go to exTime instead.
 */
package com.heytap.okhttp.extension

import android.os.SystemClock

import com.heytap.common.Event
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.ICall
import com.heytap.common.iinterface.INetworkEvent
import com.heytap.common.util.default
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.bean.CallStat
import com.heytap.nearx.taphttp.statitics.bean.ExtraTime
import com.heytap.okhttp.extension.track.CallTrackHelper
import com.heytap.okhttp.extension.util.getCallStat
import com.heytap.okhttp.extension.util.getConnectRouteType
import com.heytap.okhttp.extension.util.getQuicRtt
import com.heytap.okhttp.extension.util.getTargetIp
import com.heytap.okhttp.extension.util.getTimeStat
import com.heytap.okhttp.extension.util.setCallStat
import com.heytap.okhttp.extension.util.setNetworkType
import com.heytap.okhttp.extension.util.setQuicRtt
import com.heytap.okhttp.extension.util.RequestExtFunc.setLastResponseCode
import com.heytap.okhttp.extension.util.RequestExtFunc.setTargetIP

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * <p>
 * Wrapper for delegating events.
 * </p>
 */
class EventListenerStub(
    val eventListener: EventListener?,
    val dispatcher: INetworkEvent?,
    val statHelper: HttpStatHelper?
) : EventListener() {
    /**
     * Null whenever statHelper is null, which turns every trackHelper call below into a no-op.
     */
    private val trackHelper = statHelper?.run { CallTrackHelper(this) }

    /**
     * Latest measured duration of each phase for the current attempt; zero means the phase has not
     * completed yet, which the dns, connect and TLS handlers use to spot a repeat.
     */
    private var dnsTime: Long = 0
    private var conTime: Long = 0
    private var tlsTime: Long = 0
    private var requestTime: Long = 0
    private var rspHeadersTime: Long = 0
    /**
     * Receives a phase's duration when that phase completes again while its field is already above
     * zero; its string form is appended to extraTimes when a connection is acquired or fails, and
     * it is then reset.
     */
    private var exTime = ExtraTime()

    /**
     * Body time is responseBodyEndTime minus responseBodyStartTime, for example 1450 - 1200 = 250,
     * reported as successful on the QUIC or HTTP body channel according to the protocol the
     * connection recorded.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        eventListener?.callEnd(call)
        dispatcher?.onEvent(Event.CALL_END, ToICall(call))
        trackHelper?.callEnd(call)
        // Closes the time stat before its body timestamps are read below.
        call.getTimeStat()?.run {
            end()
        }
        call.getCallStat()?.let { callStat ->
            if (callStat.commonStat.protocol.isQuicProtocol()) {
                call.getTimeStat()?.let { timeStat ->
                    callStat.quicStat.quicBodyTime =
                        timeStat.responseBodyEndTime - timeStat.responseBodyStartTime
                    statHelper?.callQuicBody(callStat, true)
                }
            } else {
                call.getTimeStat()?.let { timeStat ->
                    callStat.httpStat.bodyTime =
                        timeStat.responseBodyEndTime - timeStat.responseBodyStartTime
                    statHelper?.callHttpBody(callStat, true)
                }
            }
        }
    }

    /**
     * Reports the exception, flushes the attempt's times, then closes both the call and body stats
     * as unsuccessful.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        eventListener?.callFailed(call, ioe)
        dispatcher?.onEvent(Event.CALL_FAILED, ToICall(call), ioe)
        trackHelper?.callFailed(call, ioe)
        call.getTimeStat()?.run {
            end()
        }
        call.getCallStat()?.let { callStat ->
            statHelper?.callException(callStat, ioe)

            call.getTimeStat()?.let { timeStat ->
                requestTime =
                    timeStat.responseHeadersStartTime - timeStat.requestHeadersStartTime
                // No response-header duration is counted for a failed call, so this attempt adds a
                // zero to responseHeaderTimes.
                rspHeadersTime = 0
                recordTimes(callStat)
            }
            statHelper?.callEnd(callStat, false)
            if (callStat.commonStat.protocol.isQuicProtocol())
                statHelper?.callQuicBody(callStat, false)
            else
                statHelper?.callHttpBody(callStat, false)
        }

    }

    /**
     * Starts timing, then asks statHelper for a CallStat keyed by host, encoded path and the
     * request's network type and attaches it to the call; if statHelper is absent or returns null,
     * no stats are kept for this call.
     */
    override fun callStart(call: Call) {
        super.callStart(call)
        eventListener?.callStart(call)
        dispatcher?.onEvent(Event.CALL_START, ToICall(call))
        trackHelper?.callStart(call)
        call.getTimeStat()?.start()
        call.request().url.apply {
            statHelper?.callStart(
                this.host,
                this.encodedPath,
                call.request().networkType()
            )
                ?.let { callStat ->
                    call.setCallStat(callStat)
                }
        }
    }

    /**
     * A null protocol reaches the dispatcher as a bare Any() so the argument list keeps its shape.
     */
    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        eventListener?.connectEnd(call, inetSocketAddress, proxy, protocol)
        dispatcher?.onEvent(
            Event.CONNECTION_END,
            ToICall(call),
            inetSocketAddress,
            proxy,
            protocol ?: Any(),
            call.request().url.toString()
        )
        trackHelper?.connectEnd(call, inetSocketAddress, proxy, protocol)

        // Stamps socketEndTime before the interval below reads it.
        call.getTimeStat()?.socketEnd()

        call.getCallStat()?.let { callStat ->
            call.getTimeStat()?.let { timeStat ->
                val interval = timeStat.socketEndTime - timeStat.socketStartTime
                // A second connect in one attempt, for example 80 ms then 120 ms, puts 120 into
                // exTime.connect and leaves conTime at 120.
                if (conTime > 0) exTime.connect = interval
                conTime = interval
                callStat.quicStat.quicConnectTime = interval
            }
        }
    }

    /**
     * Records the failed target, its protocol (falling back to "HTTP") and any QUIC RTT, flushes
     * exTime into extraTimes, and reports the failure with the address and DNS type of the route
     * that failed.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        eventListener?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        dispatcher?.onEvent(
            Event.CONNECTION_FAILED,
            ToICall(call),
            inetSocketAddress,
            proxy,
            ioe
        )
        trackHelper?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        call.getTimeStat()?.connectFailed()
        call.getCallStat()?.let { callStat ->
            callStat.commonStat.targetIp = call.getTargetIp().orEmpty()
            // This checks the protocol of the attempt that failed, not one left by an earlier event.
            if (protocol?.name.default().isQuicProtocol()) {
                // Without a stored RTT the QUIC stat gets 0, which also matches the reset done in
                // connectStart.
                callStat.quicStat.quicRtt = call.getQuicRtt() ?: 0
            }
            callStat.commonStat.protocol = protocol?.name ?: "HTTP"
            callStat.httpStat.extraTimes.add(exTime.toString())
            exTime.reset()
            statHelper?.connFailed(
                callStat,
                inetSocketAddress.address?.hostAddress.default(),
                DnsType.typeOf(call.getConnectRouteType().default()),
                ioe
            )
        }
    }

    /**
     * Not an override: it only forwards to the wrapped listener and the track helper, with no
     * dispatcher event and no timing.
     */
    fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        eventListener?.connectSocketEnd(call, inetSocketAddress, proxy)
        trackHelper?.connectSocketEnd(call, inetSocketAddress, proxy)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        eventListener?.connectStart(call, inetSocketAddress, proxy)
        dispatcher?.onEvent(Event.CONNECTION_START, ToICall(call), inetSocketAddress, proxy)
        trackHelper?.connectStart(call, inetSocketAddress, proxy)
        // Marks socketStartTime, the base for the connect interval computed in connectEnd.
        call.getTimeStat()?.socketStart()
        // Clears the RTT so connectFailed cannot report a value left by an earlier attempt.
        call.setQuicRtt(0)
    }

    /**
     * Fills the CallStat from the acquired route, flushes exTime into extraTimes and reports the
     * acquisition; the network type is stored on the call before the dispatcher sees the event.
     */
    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        eventListener?.connectionAcquired(call, connection)
        call.setNetworkType(connection.route().address.network)
        dispatcher?.onEvent(
            Event.CONNECTION_ACQUIRED,
            ToICall(call),
            connection.route().socketAddress ?: ""
        )
        trackHelper?.connectionAcquired(call, connection)
        val ip = connection.route().socketAddress.address?.hostAddress.default()
        call.getCallStat()?.let { callStat ->
            callStat.commonStat.targetIp = ip
            callStat.commonStat.protocol = connection.protocol()?.name.default()
            callStat.httpStat.extraTimes.add(exTime.toString())
            exTime.reset()

            statHelper?.connAcquire(
                callStat,
                connection.route().socketAddress.address?.hostAddress.default(),
                DnsType.typeOf(connection.route().getDnsType().default()),
                connection.route().address.network
            )
            // InetAddress.hostName may do a reverse lookup when the address was built without a
            // name; the result replaces the domain dnsStart stored.
            connection.route().socketAddress.address?.hostName?.run {
                callStat.quicStat.quicDomain = this
            }
        }
        // The target IP is put on the request even when no CallStat exists.
        call.request().setTargetIP(ip)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        eventListener?.connectionReleased(call, connection)
        dispatcher?.onEvent(Event.CONNECTION_RELEASED, ToICall(call), connection)
        trackHelper?.connectionReleased(call, connection)
    }

    /**
     * Same pattern as connectEnd: the interval is dnsEndTime minus dnsStartTime, and a repeat
     * lookup in one attempt goes to exTime.dns.
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        eventListener?.dnsEnd(call, domainName, inetAddressList)
        dispatcher?.onEvent(Event.DNS_END, ToICall(call), domainName, inetAddressList)
        trackHelper?.dnsEnd(call, domainName, inetAddressList)
        // Stamps dnsEndTime before the interval below reads it.
        call.getTimeStat()?.dnsEnd()

        call.getCallStat()?.let { callStat ->
            call.getTimeStat()?.let { timeStat ->
                val interval = timeStat.dnsEndTime - timeStat.dnsStartTime
                if (dnsTime > 0) exTime.dns = interval
                dnsTime = interval
                callStat.quicStat.quicDnsTime = interval
            }
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        eventListener?.dnsStart(call, domainName)
        dispatcher?.onEvent(Event.DNS_START, ToICall(call), domainName)
        trackHelper?.dnsStart(call, domainName)
        // Marks dnsStartTime, the base for the DNS interval in dnsEnd.
        call.getTimeStat()?.dnsStart()

        // Provisional domain, later overwritten in connectionAcquired when the route's address
        // yields a host name.
        call.getCallStat()?.let { callStat ->
            callStat.quicStat.quicDomain = domainName
        }
    }

    /**
     * Only when the CallStat lists more than one protocol, it closes out the current attempt's
     * times and resets every accumulator and the QUIC fields, so the next attempt is measured from
     * zero with a fresh quicStartTime.
     */
    fun newSteam(call: Call) {
        eventListener?.newSteam(call)
        trackHelper?.newSteam(call)
        call.getCallStat()?.let { callStat ->
            if (callStat.commonStat.protocols.size > 1) {
                recordTimes(callStat)

                dnsTime = 0
                conTime = 0
                tlsTime = 0
                requestTime = 0
                rspHeadersTime = 0
                exTime.reset()

                // Cleared so the next connectionAcquired or connectFailed sets the protocol for
                // the new attempt.
                callStat.commonStat.protocol = ""
                callStat.quicStat.apply {
                    quicStartTime = SystemClock.uptimeMillis()
                    quicDnsTime = 0
                    quicConnectTime = 0
                    quicHeaderTime = 0
                    quicErrorMessage.clear()
                }
            }
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        eventListener?.requestBodyEnd(call, byteCount)
        dispatcher?.onEvent(Event.REQUEST_BODY_END, ToICall(call), byteCount)
        trackHelper?.requestBodyEnd(call, byteCount)
        // Body handlers only forward the event and stamp the time stat; no CallStat work happens
        // here.
        call.getTimeStat()?.requestBodyEnd()
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        eventListener?.requestBodyStart(call)
        dispatcher?.onEvent(Event.REQUEST_BODY_START, ToICall(call))
        trackHelper?.requestBodyStart(call)
        call.getTimeStat()?.requestBodyStart()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        eventListener?.requestHeadersEnd(call, request)
        dispatcher?.onEvent(Event.REQUEST_HEADER_END, ToICall(call), request)
        trackHelper?.requestHeadersEnd(call, request)
        call.getTimeStat()?.requestHeadersEnd()
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        eventListener?.requestHeadersStart(call)
        dispatcher?.onEvent(Event.REQUEST_HEADER_START, ToICall(call))
        trackHelper?.requestHeadersStart(call)
        // This timestamp is the common base for requestTime and rspHeadersTime.
        call.getTimeStat()?.requestHeadersStart()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        eventListener?.responseBodyEnd(call, byteCount)
        dispatcher?.onEvent(Event.RESPONSE_BODY_END, ToICall(call), byteCount)
        trackHelper?.responseBodyEnd(call, byteCount)
        // Supplies responseBodyEndTime, which callEnd subtracts from the body start time.
        call.getTimeStat()?.responseBodyEnd()
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        eventListener?.responseBodyStart(call)
        dispatcher?.onEvent(Event.RESPONSE_BODY_START, ToICall(call))
        trackHelper?.responseBodyStart(call)
        call.getTimeStat()?.responseBodyStart()
    }

    /**
     * Saves the status code on the request, reports header arrival, and for non-3xx codes closes
     * out the call's timings as successful.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        eventListener?.responseHeadersEnd(call, response)
        dispatcher?.onEvent(Event.RESPONSE_HEADER_END, ToICall(call), response)
        trackHelper?.responseHeadersEnd(call, response)
        call.getTimeStat()?.responseHeadersEnd()
        call.request().setLastResponseCode(response.code.default())

        call.getCallStat()?.let { callStat ->
            response.code.default().apply {
                statHelper?.callResponseHeadersEnd(callStat, this)
                call.getTimeStat()?.let { timeStat ->
                    if (callStat.commonStat.protocol.isQuicProtocol()) {
                        callStat.quicStat.quicHeaderTime =
                            timeStat.responseHeadersEndTime - timeStat.requestHeadersStartTime
                        statHelper?.callQuicEnd(callStat, true)
                    }
                    rspHeadersTime =
                        timeStat.responseHeadersEndTime - timeStat.requestHeadersStartTime
                }
                // A code such as 200 or 404 ends the stat here; a 3xx such as 302 leaves times to
                // be recorded by a later response or by a failure.
                if (this < 300 || this > 399) {
                    recordTimes(callStat)
                    statHelper?.callEnd(callStat, true)
                    callStat.bodyException = true
                }
            }
        }
    }

    /**
     * Stamps response headers start and measures requestTime from it.
     */
    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        eventListener?.responseHeadersStart(call)
        dispatcher?.onEvent(Event.RESPONSE_HEADER_START, ToICall(call))
        trackHelper?.responseHeadersStart(call)
        call.getTimeStat()?.responseHeadersStart()

        call.getCallStat()?.let { callStat ->
            call.getTimeStat()?.let { timeStat ->
                requestTime =
                    timeStat.responseHeadersStartTime - timeStat.requestHeadersStartTime
            }
        }
    }

    /**
     * Not an override: it takes an extra tlsResume that only the track helper receives, while the
     * parent and wrapped listener get the two-argument form.
     */
    fun secureConnectEnd(call: Call, handshake: Handshake?, tlsResume: Int?) {
        super.secureConnectEnd(call, handshake)
        eventListener?.secureConnectEnd(call, handshake)
        dispatcher?.onEvent(
            Event.SECURE_CONNECT_END,
            ToICall(call),
            handshake ?: Any(),
            call.request().url.toString()
        )
        trackHelper?.secureConnectEnd(call, handshake, tlsResume)
        call.getTimeStat()?.tlsEnd()

        call.getCallStat()?.let { callStat ->
            call.getTimeStat()?.let { timeStat ->
                val interval = timeStat.tlsEndTime - timeStat.tlsStartTime
                // A second handshake in one attempt goes to exTime.tls; unlike DNS and connect,
                // the TLS interval is not copied into quicStat.
                if (tlsTime > 0) exTime.tls = interval
                tlsTime = interval
            }
        }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        eventListener?.secureConnectStart(call)
        dispatcher?.onEvent(Event.SECURE_CONNECT_START, ToICall(call))
        trackHelper?.secureConnectStart(call)
        // Marks tlsStartTime, the base for the interval in secureConnectEnd.
        call.getTimeStat()?.tlsStart()
    }

    /**
     * Appends one value to each of the five lists together, so they stay the same length and index
     * i holds attempt i.
     */
    private fun recordTimes(callStat: CallStat) {
        callStat.httpStat.dnsTimes.add(dnsTime)
        callStat.httpStat.connectTimes.add(conTime)
        callStat.httpStat.tlsTimes.add(tlsTime)
        callStat.httpStat.requestTimes.add(requestTime)
        callStat.httpStat.responseHeaderTimes.add(rspHeadersTime)
    }

    /**
     * Case-insensitive, so "quic" and "QUIC" both match.
     */
    private fun String.isQuicProtocol() = equals("QUIC", ignoreCase = true)

    /**
     * Adapter handing the dispatcher read access to the request's tags; a new wrapper is built per
     * event and reads the tags from the request on each lookup.
     */
    private class ToICall(private val call: Call) : ICall {
        override fun <T> tag(type: Class<out T>): T? {
            return call.request().tag(type)
        }
    }
}
