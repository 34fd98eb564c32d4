package com.heytap.ipswitcher.strategy

import okhttp3.httpdns.IpInfo
import java.net.Inet6Address
import java.net.InetAddress

/**
 * A IPv6OnlyStrategy filters out IPv4 addresses from the [List].
 */
internal class IP6OnlyStrategy : IPStrategy {

    /**
     * Returns a new [List] which only has the non-loopback IPv6 addresses from the [inetAddresses].
     */
    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        // Kept addresses stay in input order. Empty input, or input with no matching address,
        // gives an empty list.
        val result = ArrayList<InetAddress>()
        for (inetAddress in inetAddresses) {
            if (inetAddress is Inet6Address && !inetAddress.isLoopbackAddress) {
                result.add(inetAddress)
            }
        }
        return result
    }

    /**
     * Returns [inetAddresses] unchanged.
     */
    override fun parseAddressList(inetAddresses: List<IpInfo>): List<IpInfo> {
        return inetAddresses
    }
}
