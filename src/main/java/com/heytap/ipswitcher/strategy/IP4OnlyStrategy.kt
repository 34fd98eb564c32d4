package com.heytap.ipswitcher.strategy

import okhttp3.httpdns.IpInfo
import java.net.Inet4Address
import java.net.InetAddress

/**
 * A IPv4OnlyStrategy filters out IPv6 addresses from the [List].
 */
internal class IP4OnlyStrategy : IPStrategy {

    /**
     * Returns a copy of [inetAddresses] which only has its non-loopback IPv4 addresses.
     */
    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        // Kept addresses stay in input order. Empty input, or input with no matching address,
        // gives an empty list.
        val result = ArrayList<InetAddress>()
        for (inetAddress in inetAddresses) {
            if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress) {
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
