/*
 * Orders addresses so that non-loopback IPv6 addresses come first. Because sortedWith is stable,
 * addresses keep their original order within each group. IpInfo lists are returned as given.
 */
package com.heytap.ipswitcher.strategy

import okhttp3.httpdns.IpInfo
import java.net.Inet6Address
import java.net.InetAddress

/**
 * A Ipv6FirstStrategy sorts IPv6 addresses before IPv4 addresses in the [List].
 */
internal class IP6FirstStrategy : IPStrategy {

    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        return inetAddresses.sortedWith(Ipv6FirstComparator)
    }

    /**
     * Returns [inetAddresses] unchanged.
     */
    override fun parseAddressList(inetAddresses: List<IpInfo>): List<IpInfo> {
        return inetAddresses
    }

    private object Ipv6FirstComparator : Comparator<InetAddress> {
        override fun compare(
            inetAddresses1: InetAddress,
            inetAddresses2: InetAddress
        ): Int {
            // Loopback IPv6 addresses rank with IPv4 addresses. Comparing an IPv4 address with an
            // IPv6 one gives 1, so the IPv6 address moves ahead. Two addresses from the same group
            // give 0.
            val ipv61 = inetAddresses1 is Inet6Address && !inetAddresses1.isLoopbackAddress
            val ipv62 = inetAddresses2 is Inet6Address && !inetAddresses2.isLoopbackAddress
            return if (ipv61 == ipv62) 0 else if (ipv62) 1 else -1
        }
    }
}
