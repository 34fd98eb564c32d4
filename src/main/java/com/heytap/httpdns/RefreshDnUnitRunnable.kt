/*
 * Queued task that refreshes a host's dn unit set and DNS list, always passing the same fixed
 * flags as the synchronous refresh.
 */
package com.heytap.httpdns

import com.heytap.httpdns.dns.DnsCombineLogic

class RefreshDnUnitRunnable(
    private val logic: DnsCombineLogic,
    dnsCore: HttpDnsCore,
    z: Boolean,
    private val host: String
) :
    Runnable {
    override fun run() {
        logic.refreshDnUnitAndDnsList(host, false, true, true)
    }
}
