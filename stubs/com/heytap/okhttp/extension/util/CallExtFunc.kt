// Stand-in for the per-call fields that the network SDK's forked OkHttp keeps on each call (phase
// clock, statistics record, QUIC round trip, route type, network) and that stock OkHttp 4.12 lacks:
// the SDK's callers reach them through these extensions, which keep them beside the call in a
// weak map (an entry goes with its call).
package com.heytap.okhttp.extension.util

import android.net.Network
import com.heytap.common.bean.ResponseAttachInfo
import com.heytap.common.bean.TimeStat
import com.heytap.nearx.taphttp.statitics.bean.CallStat
import java.util.Collections
import java.util.WeakHashMap
import okhttp3.Call
import okhttp3.Response
import okhttp3.internal.connection.RealCall

internal class CallAttach {
    val timeStat = TimeStat()
    var callStat: CallStat? = null
    var quicRtt: Long? = null
    var connectRouteType: Int? = null
    var network: Network? = null
}

private val callAttaches: MutableMap<Call, CallAttach> = Collections.synchronizedMap(WeakHashMap())
private val responseAttaches: MutableMap<Response, ResponseAttachInfo> =
    Collections.synchronizedMap(WeakHashMap())

internal fun Call.attach(): CallAttach = synchronized(callAttaches) { callAttaches.getOrPut(this) { CallAttach() } }

object CallExtFunc {
    /** The call's phase clock; null for no call. */
    @JvmStatic
    fun getTimeStat(call: Call?): TimeStat? = call?.attach()?.timeStat
}

fun Call.getTimeStat(): TimeStat? = attach().timeStat

fun Call.getCallStat(): CallStat? = attach().callStat

fun Call.setCallStat(callStat: CallStat?) {
    attach().callStat = callStat
}

/** The IP the call's request was sent to, as its event listener recorded it on the request. */
fun Call.getTargetIp(): String? = RequestExtFunc.getTargetIp(request())

fun Call.getQuicRtt(): Long? = attach().quicRtt

fun Call.setQuicRtt(rtt: Long) {
    attach().quicRtt = rtt
}

/** The address source (DnsType value) of the call's route; null while none was recorded. */
fun Call.getConnectRouteType(): Int? = attach().connectRouteType

fun Call.setNetworkType(network: Network?) {
    attach().network = network
}

val RealCall.timeStat: TimeStat
    get() = attach().timeStat

val RealCall.connectIpAddress: String?
    get() = getTargetIp()

/** The info attached to a response (created on first use, kept as long as the response). */
fun Response.attachInfo(): ResponseAttachInfo? =
    synchronized(responseAttaches) { responseAttaches.getOrPut(this) { ResponseAttachInfo() } }
