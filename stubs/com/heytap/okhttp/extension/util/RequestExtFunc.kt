// Stand-in for the per-request fields that the network SDK's forked OkHttp keeps on each request
// (target IP, last response code, retry count and state, custom-header switch) and that stock
// OkHttp 4.12 lacks: kept beside the request in a weak map (an entry goes with its request).
package com.heytap.okhttp.extension.util

import com.heytap.common.bean.RequestAttachInfo
import java.util.Collections
import java.util.WeakHashMap
import okhttp3.Request

object RequestExtFunc {
    private class RequestAttach {
        var targetIp: String? = null
        var lastResponseCode: Int = 0
        var retryTime: Int = 0
        var retrying: Boolean = false
        var enableCustomizeHeader: Boolean = false
    }

    private val attaches: MutableMap<Request, RequestAttach> = Collections.synchronizedMap(WeakHashMap())

    private fun Request.attach(): RequestAttach = synchronized(attaches) { attaches.getOrPut(this) { RequestAttach() } }

    @JvmStatic
    fun getTargetIp(request: Request): String? = request.attach().targetIp

    fun Request.setTargetIP(ip: String?) {
        attach().targetIp = ip
    }

    fun Request.setLastResponseCode(code: Int) {
        attach().lastResponseCode = code
    }

    @JvmStatic
    fun getLastResponseCode(request: Request): Int = request.attach().lastResponseCode

    @JvmStatic
    fun getRetryTime(request: Request): Int = request.attach().retryTime

    @JvmStatic
    fun setRetryTime(request: Request, retryTime: Int) {
        request.attach().retryTime = retryTime
    }

    @JvmStatic
    fun setRetryStatus(request: Request) {
        request.attach().retrying = true
    }

    /** False unless the request was marked for the SDK's request-header interceptors. */
    @JvmStatic
    fun isEnableCustomizeHeader(request: Request): Boolean = request.attach().enableCustomizeHeader
}

/** The request's SDK tag, if the request was built with one. */
fun Request.getAttachInfo(): RequestAttachInfo? = tag(RequestAttachInfo::class.java)

/** Whether the request was marked for the SDK's request-header interceptors. */
fun Request.isEnableCustomizeHeader(): Boolean = RequestExtFunc.isEnableCustomizeHeader(this)
