// Stand-in for the network SDK's DNS event hub: listeners the host registers are told when a
// host's IP list or the DNS white list changes (so pooled connections can be dropped).
package com.heytap.httpdns

import java.util.concurrent.CopyOnWriteArrayList

object GlobalDnsEventDispatcher {
    interface Listener {
        fun onIPListChange(host: String, ipList: List<String>) {}

        fun onWhiteListChange(hosts: List<String>) {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun notifyIPListChange(host: String, ipList: List<String>) {
        listeners.forEach { it.onIPListChange(host, ipList) }
    }

    @JvmStatic
    fun notifyWhiteListChange(hosts: List<String>) {
        listeners.forEach { it.onWhiteListChange(hosts) }
    }
}
