// Stand-in for the network SDK's IP-version strategy: orders or filters resolved addresses.
// Strategy names: "IPv4_first", "IPv6_first", "IPv4_only", "IPv6_only"; anything else ("default")
// keeps IPv4 first.
package com.heytap.ipswitcher.strategy

import okhttp3.httpdns.IpInfo
import java.net.InetAddress

interface IPStrategy {
    fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress>

    fun parseAddressList(inetAddresses: List<IpInfo>): List<IpInfo>

    object Factory {
        const val IPV4_FIRST = "IPv4_first"
        const val IPV6_FIRST = "IPv6_first"
        const val IPV4_ONLY = "IPv4_only"
        const val IPV6_ONLY = "IPv6_only"

        @JvmStatic
        fun createStrategy(strategy: String?): IPStrategy = when (strategy) {
            IPV6_FIRST -> IP6FirstStrategy()
            IPV4_ONLY -> IP4OnlyStrategy()
            IPV6_ONLY -> IP6OnlyStrategy()
            else -> IP4FirstStrategy()
        }
    }
}
