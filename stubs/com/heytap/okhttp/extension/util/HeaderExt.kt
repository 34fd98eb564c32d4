// Stand-in for the network SDK's header and request-builder helpers that its forked OkHttp has:
// map <-> Headers, and the builder's domain (sent as the Host header) and target IP (kept in the
// request's RequestAttachInfo tag).
package com.heytap.okhttp.extension.util

import com.heytap.common.bean.RequestAttachInfo
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders as stockToHeaders
import okhttp3.Request

fun Map<String, String>.toHeaders(): Headers = stockToHeaders()

/** The headers as a map; of a repeated name the last value is kept. */
fun Headers.toMap(): Map<String, String> {
    val map = LinkedHashMap<String, String>()
    for (i in 0 until size) {
        map[name(i)] = value(i)
    }
    return map
}

fun Request.Builder.domain(host: String?): Request.Builder = apply {
    if (!host.isNullOrEmpty()) header("Host", host)
}

fun Request.Builder.ip(ip: String?): Request.Builder = apply {
    if (!ip.isNullOrEmpty()) tag(RequestAttachInfo::class.java, RequestAttachInfo().apply { setTargetIp(ip) })
}
