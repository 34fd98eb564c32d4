// Stand-in for the network SDK's per-call phase clock (the forked OkHttp keeps one on each call):
// each phase records its start and end in SystemClock.uptimeMillis().
package com.heytap.common.bean

import android.os.SystemClock

class TimeStat {
    var callStartTime: Long = 0
    var callEndTime: Long = 0
    var dnsStartTime: Long = 0
    var dnsEndTime: Long = 0
    var socketStartTime: Long = 0
    var socketEndTime: Long = 0
    var tlsStartTime: Long = 0
    var tlsEndTime: Long = 0
    var requestHeadersStartTime: Long = 0
    var requestHeadersEndTime: Long = 0
    var requestBodyStartTime: Long = 0
    var requestBodyEndTime: Long = 0
    var responseHeadersStartTime: Long = 0
    var responseHeadersEndTime: Long = 0
    var responseBodyStartTime: Long = 0
    var responseBodyEndTime: Long = 0
    var connectFailedTime: Long = 0

    private fun now() = SystemClock.uptimeMillis()

    fun start() { callStartTime = now() }
    fun end() { callEndTime = now() }
    fun dnsStart() { dnsStartTime = now() }
    fun dnsEnd() { dnsEndTime = now() }
    fun socketStart() { socketStartTime = now() }
    fun socketEnd() { socketEndTime = now() }
    fun connectFailed() {
        connectFailedTime = now()
        socketEndTime = connectFailedTime
    }
    fun tlsStart() { tlsStartTime = now() }
    fun tlsEnd() { tlsEndTime = now() }
    fun requestHeadersStart() { requestHeadersStartTime = now() }
    fun requestHeadersEnd() { requestHeadersEndTime = now() }
    fun requestBodyStart() { requestBodyStartTime = now() }
    fun requestBodyEnd() { requestBodyEndTime = now() }
    fun responseHeadersStart() { responseHeadersStartTime = now() }
    fun responseHeadersEnd() { responseHeadersEndTime = now() }
    fun responseBodyStart() { responseBodyStartTime = now() }
    fun responseBodyEnd() { responseBodyEndTime = now() }

    fun socketTime(): Long = socketEndTime - socketStartTime
    fun tlsTime(): Long = tlsEndTime - tlsStartTime

    /** Takes over every phase time of [other]; a null [other] leaves this one as it is. */
    fun copy(other: TimeStat?) {
        other ?: return
        callStartTime = other.callStartTime
        callEndTime = other.callEndTime
        dnsStartTime = other.dnsStartTime
        dnsEndTime = other.dnsEndTime
        socketStartTime = other.socketStartTime
        socketEndTime = other.socketEndTime
        tlsStartTime = other.tlsStartTime
        tlsEndTime = other.tlsEndTime
        requestHeadersStartTime = other.requestHeadersStartTime
        requestHeadersEndTime = other.requestHeadersEndTime
        requestBodyStartTime = other.requestBodyStartTime
        requestBodyEndTime = other.requestBodyEndTime
        responseHeadersStartTime = other.responseHeadersStartTime
        responseHeadersEndTime = other.responseHeadersEndTime
        responseBodyStartTime = other.responseBodyStartTime
        responseBodyEndTime = other.responseBodyEndTime
        connectFailedTime = other.connectFailedTime
    }
}
