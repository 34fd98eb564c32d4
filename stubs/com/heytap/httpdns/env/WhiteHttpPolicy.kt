// Stand-in for the network SDK's list of DNS server hosts that may be reached over plain HTTP
// (the server list names them; the rest must use HTTPS).
package com.heytap.httpdns.env

import java.util.concurrent.CopyOnWriteArraySet

object WhiteHttpPolicy {
    private val hosts = CopyOnWriteArraySet<String>()

    @JvmStatic
    fun addAll(list: List<String>) {
        hosts.addAll(list)
    }

    @JvmStatic
    fun contains(host: String?): Boolean = host != null && host in hosts
}
