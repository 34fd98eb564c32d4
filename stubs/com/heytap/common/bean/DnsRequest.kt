// Stand-in for the network SDK's DNS lookup request passed along the lookup interceptor chain:
// the host/port index, the request URL and a bag of flags the interceptors set for each other.
package com.heytap.common.bean

import com.heytap.httpdns.dnsList.DnsIndex
import java.util.concurrent.ConcurrentHashMap

class DnsRequest @JvmOverloads constructor(
    val dnsIndex: DnsIndex,
    val url: String = "",
    val isHttpRetry: Boolean = false,
) {
    private val extras = ConcurrentHashMap<String, Any>()

    fun putBoolean(key: String, value: Boolean) {
        extras[key] = value
    }

    fun getBoolean(key: String, def: Boolean = false): Boolean = extras[key] as? Boolean ?: def

    fun putString(key: String, value: String) {
        extras[key] = value
    }

    fun getString(key: String, def: String? = null): String? = extras[key] as? String ?: def

    fun putObj(key: String, value: Any) {
        extras[key] = value
    }

    fun getObj(key: String): Any? = extras[key]

    override fun toString(): String = "DnsRequest(dnsIndex=$dnsIndex, url=$url, isHttpRetry=$isHttpRetry, extras=$extras)"
}
