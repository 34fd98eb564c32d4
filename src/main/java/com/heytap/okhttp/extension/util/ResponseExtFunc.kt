/*
 * Reads connection details (connect IP, socket address, resolved remote IPs, socket and TLS
 * timings) from the object returned by `response.attachInfo()`, and copies a call's timing stats
 * onto that object. Each response-based getter returns null when `attachInfo()` yields null. The
 * deprecated overloads read the same data directly from a `RealCall` instead.
 */
package com.heytap.okhttp.extension.util

import com.heytap.common.bean.TimeStat
import java.net.InetSocketAddress
import okhttp3.Call
import okhttp3.Response
import okhttp3.internal.connection.RealCall

object ResponseExtFunc {

    @JvmStatic
    fun copyTimeStat(from: Call?, response: Response?) {
        // Nothing is copied when the response is null or `attachInfo()` returns null; the source
        // stats come from `CallExtFunc.getTimeStat(from)`.
        if (response != null) {
            response.attachInfo()?.copyTimeStat(CallExtFunc.getTimeStat(from))
        }
    }

    @Deprecated(message = "replace by CallFunc")
    fun getConnectIpAddress(call: Call): String? {
        // Any `Call` that is not a `RealCall` yields an empty string, not null.
        return if (call is RealCall) {
            call.connectIpAddress
        } else {
            ""
        }
    }

    fun getConnectSocketTime(response: Response): Long? {
        return response.attachInfo()?.timeStat?.socketTime()
    }

    fun getConnectTlsTime(response: Response): Long? {
        return response.attachInfo()?.timeStat?.tlsTime()
    }

    fun getResolvedRemoteIps(response: Response): List<String>? {
        return response.attachInfo()?.resolvedRemoteIps
    }

    @Deprecated(message = "replace by CallFunc")
    fun getTimeStat(call: Call?): TimeStat? {
        // A null call, or any non-`RealCall`, gives null.
        return if (call is RealCall) {
            call.timeStat
        } else {
            null
        }
    }

    fun socketAddress(response: Response): InetSocketAddress? {
        return response.attachInfo()?.socketAddress()
    }

    fun getConnectIpAddress(response: Response): String? {
        return response.attachInfo()?.connectIpAddress
    }
}
