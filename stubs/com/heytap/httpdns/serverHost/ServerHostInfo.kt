// Stand-in for the HTTP DNS server-host record: a DNS server address for a preset host and
// carrier, with its lifetime (expiredAt, absolute ms).
package com.heytap.httpdns.serverHost

data class ServerHostInfo @JvmOverloads constructor(
    var presetHost: String = "",
    var carrier: String = "",
) {
    var host: String = ""
    var scheme: String = "https"
    var port: Int = 443
    var weight: Int = 1
    var expiredAt: Long = 0L

    fun isExpired(): Boolean = expiredAt < System.currentTimeMillis()

    /** Same preset host and carrier (case-insensitive). */
    fun isMatched(presetHost: String, carrier: String?): Boolean =
        this.presetHost == presetHost && this.carrier.equals(carrier ?: "", ignoreCase = true)

    fun isValid(): Boolean = host.isNotEmpty() && port > 0 && (scheme == "http" || scheme == "https")
}
