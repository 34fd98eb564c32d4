// Stand-in for the HTTP DNS server-host source: the server hosts to try (from ServerHostManager
// for the main DNS, none for the all-network DNS), how to address one of them, and the fixed
// fallback host (ServerConstants.httpDnsHost).
package com.heytap.httpdns.serverHost

import com.heytap.httpdns.env.EnvironmentVariant

class DnsServerHostGet private constructor(
    val env: EnvironmentVariant,
    private val hostList: () -> List<ServerHostInfo>,
) {
    fun getHostListInner(): List<ServerHostInfo> = try {
        hostList()
    } catch (e: Exception) {
        emptyList()
    }

    /** (scheme://ip:port to connect to, host name for the Host header), or null when unusable. */
    fun createRealHost(info: ServerHostInfo): Pair<String, String?>? {
        if (!info.isValid()) return null
        return Pair(info.scheme + "://" + info.host + ":" + info.port, info.presetHost.ifEmpty { null })
    }

    fun getLastHostInner(): String = ServerConstants.httpDnsHost(env)

    companion object {
        @JvmStatic
        fun dnsServerHost(env: EnvironmentVariant, hostManager: ServerHostManager?): DnsServerHostGet =
            DnsServerHostGet(env) {
                hostManager?.getServerHostList(ServerConstants.httpDnsHost(env)).orEmpty()
            }

        @JvmStatic
        fun extDnsServerHost(env: EnvironmentVariant): DnsServerHostGet = DnsServerHostGet(env) { emptyList() }
    }
}
