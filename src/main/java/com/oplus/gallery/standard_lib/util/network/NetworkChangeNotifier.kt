package com.oplus.gallery.standard_lib.util.network

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import kotlinx.coroutines.CoroutineScope

object NetworkChangeNotifier {

    /**
     * Copies the listeners under their lock, then hands each one the current
     * connect type and validation state outside of it.
     */
    internal val notifyNetworkChange: suspend CoroutineScope.() -> Unit = {
        val listeners = synchronized(NetworkMonitor.listeners) {
            if (GProperty.DEBUG) {
                GLog.d("NetworkMonitor", 3) {
                    "notifyNetworkChange listeners.size:${NetworkMonitor.listeners.size}, " +
                            "connectType:${NetworkMonitor.connectType}, " +
                            "isValidated:${NetworkMonitor.networkValidated}"
                }
            }
            // Copying lets a listener register or unregister from inside onNetworkChange without
            // changing the list being iterated, and callbacks never run while holding the lock.
            NetworkMonitor.listeners.toList()
        }
        listeners.forEach { it.onNetworkChange(NetworkMonitor.connectType, NetworkMonitor.networkValidated) }
    }
}
