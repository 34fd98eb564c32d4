/*
 * Supplies the HTTP DNS host for the current environment of the given host getter, which is read
 * again on each call.
 */
package com.oplus.aiunit.vision

import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerConstants

class HttpDnsHostSupplier(
    private val dnsServerHost: DnsServerHostGet
) : () -> String? {

    override fun invoke(): String {
        return ServerConstants.httpDnsHost(dnsServerHost.env)
    }
}
