/*
 * Collects network status changes and acts only on the latest one after 100 ms of quiet. It logs
 * that status, stores its capabilities in NetworkMonitor and then notifies listeners.
 */
package com.oplus.gallery.standard_lib.util.network

import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce

object NetworkChangeDebounceCollector {
    internal suspend fun NetworkMonitor.collectNetworkChanges() {
        NetworkMonitor.networkStatusFlow
            .debounce(100)
            .collect(NetworkStateCollector)
    }

    private object NetworkStateCollector :
        FlowCollector<NetworkMonitor.NetworkStatus> {
        override suspend fun emit(value: NetworkMonitor.NetworkStatus) {
            when (value.networkType) {
                2 -> {
                    GLog.d("NetworkMonitor", 3, NetworkCapabilityLogLambda(value))
                }

                else -> {
                    // 网络已断开
                    GLog.d("NetworkMonitor", 3, NetworkLostLogLambda)
                }
            }
            // This runs before the notification, so the new capabilities are recorded before
            // listeners are told of the change.
            NetworkMonitor.updateStatus(value.networkCapabilities)
            NetworkMonitor.notifyNetworkChange()
        }
    }
}
