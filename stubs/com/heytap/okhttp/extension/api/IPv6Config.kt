// Stand-in for the network SDK's IPv6 switcher options (on/off and its cloud config code).
package com.heytap.okhttp.extension.api

data class IPv6Config @JvmOverloads constructor(
    val useIpv6Switcher: Boolean = false,
    val ipv6ConfigCode: String = ""
)
