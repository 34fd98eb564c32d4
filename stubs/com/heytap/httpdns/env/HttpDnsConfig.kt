// Stand-in for the network SDK's HTTP DNS options.
package com.heytap.httpdns.env

data class HttpDnsConfig @JvmOverloads constructor(
    val enableHTTPDNS: Boolean = false,
    val region: String = "",
    val appVersion: String = "",
    val enableLocalCache: Boolean = false,
    val isSyncUpdateDnsList: Boolean = false,
    val innerWhiteList: List<String>? = null,
    val isEnableDnUnitSet: Boolean = false,
    private val appUnitGroup: String = ""
) {
    constructor(enableHTTPDNS: Boolean, isOversea: Boolean) : this(enableHTTPDNS, if (isOversea) "SG" else "CN")

    val enableHttpDns: Boolean get() = enableHTTPDNS

    val regionUpper: String get() = region.uppercase()

    /** The app unit group that DNS unit entries are scoped by; blank when none is set. */
    fun aug(): String = appUnitGroup
}
