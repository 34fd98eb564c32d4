/*
 * Orders addresses so that non-loopback IPv4 addresses come first. Because sortedWith is stable,
 * addresses keep their original order within each group. IpInfo lists pass through unchanged.
 */
package com.heytap.ipswitcher.strategy

import okhttp3.httpdns.IpInfo
import java.net.Inet4Address
import java.net.InetAddress

/**
 * A Ipv4FirstStrategy sorts IPv4 addresses before IPv6 addresses in the [List].
 */
internal class IP4FirstStrategy : IPStrategy {

    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        return inetAddresses.sortedWith(Ipv4FirstComparator)
    }

    /**
     * Returns [inetAddresses] unchanged.
     */
    override fun parseAddressList(inetAddresses: List<IpInfo>): List<IpInfo> {
        return inetAddresses
    }

    private object Ipv4FirstComparator : Comparator<InetAddress> {
        override fun compare(
            inetAddresses1: InetAddress,
            inetAddresses2: InetAddress
        ): Int {
            // Loopback IPv4 addresses rank with the non-IPv4 group. Comparing an IPv6 address with
            // an IPv4 one gives 1, which places the IPv4 address ahead. Two addresses from the
            // same group give 0.
            val ipv41 = inetAddresses1 is Inet4Address && !inetAddresses1.isLoopbackAddress
            val ipv42 = inetAddresses2 is Inet4Address && !inetAddresses2.isLoopbackAddress
            return if (ipv41 == ipv42) 0 else if (ipv42) 1 else -1
        }
    }
}
