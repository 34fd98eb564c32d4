/*
 * Contract for resolving a host, with or without a port, to address entries.
 */
package com.heytap.httpdns.webkit.extension.api

import java.net.UnknownHostException

interface DnsNearX {
    @Throws(UnknownHostException::class)
    fun lookup(host: String, port: Int): List<DnsInfo>

    @Throws(UnknownHostException::class)
    fun lookup(host: String): List<DnsInfo>
}
