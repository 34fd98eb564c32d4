/*
 * Turns HeyCenter lookups into flat DnsInfo lists for DnsNearX. Both overloads wrap the host, and
 * the port if given, in a DnsIndex and share one conversion path, which returns an empty list
 * instead of failing when nothing resolves.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.common.Logger
import com.heytap.common.util.isValidIP
import com.heytap.httpdns.dnsList.DnsIndex
import com.heytap.nearx.taphttp.core.HeyCenter
import java.net.UnknownHostException

class DnsImpl(val heyCenter: HeyCenter) : DnsNearX {

    companion object {
        const val TAG = "DnsNearX"
    }

    private val logger: Logger by lazy {
        heyCenter.logger
    }

    @Throws(UnknownHostException::class)
    private fun lookupWithFallback(dnsIndex: DnsIndex): List<DnsInfo> {
        // The trailing block only logs and returns an empty list, so that path yields no addresses
        // here.
        val listIpInfo = heyCenter
            .lookup(dnsIndex.host, dnsIndex.port) {
                logger.i(TAG,"fall back to local dns")
                emptyList()
            }

        if (listIpInfo.isNullOrEmpty()) {
            logger.i(TAG,"http dns lookup is empty")
            return emptyList()
        }

        val listDnsInfo = arrayListOf<DnsInfo>()
        val sb = StringBuilder()
        sb.append("http dns lookup size: ")
        sb.append(listIpInfo.size)
        logger.i(TAG,sb.toString())

        listIpInfo.forEach {
            // A record's ttl is kept only when its ip string is a valid IP; otherwise every entry
            // built from it gets ttl 0.
            val ttl = if (it.ip.isValidIP()) {
                it.ttl
            } else {
                0L
            }
            // Each resolved address becomes its own entry: a record holding two addresses gives
            // two DnsInfo sharing the same ttl, weight and port.
            it.inetAddressList?.forEach { inetAddr ->
                inetAddr.hostAddress?.let { ip ->
                    listDnsInfo.add(
                        DnsInfo(
                            ip,
                            ttl,
                            it.weight,
                            it.port
                        )
                    )
                }
            }
        }

        return listDnsInfo
    }

    @Throws(UnknownHostException::class)
    override fun lookup(host: String, port: Int): List<DnsInfo> {
        return lookupWithFallback(DnsIndex(host, port))
    }

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): List<DnsInfo> {
        return lookupWithFallback(DnsIndex(host))
    }
}
