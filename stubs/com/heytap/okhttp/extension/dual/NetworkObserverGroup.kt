// Stand-in for the network SDK's observer fan-out: the system callbacks report here, and each
// event goes first to the manager's own observers, then to the host's observers of that type
// (or of every type).
package com.heytap.okhttp.extension.dual

import android.net.Network
import com.heytap.common.bean.NetworkType
import java.util.concurrent.CopyOnWriteArrayList

class NetworkObserverGroup : INetworkObserver {
    private val mainObservers = CopyOnWriteArrayList<INetworkObserver>()
    private val observers = CopyOnWriteArrayList<INetworkObserver>()

    override val type: NetworkType = NetworkType.DEFAULT

    fun addMainObserver(observer: INetworkObserver) {
        mainObservers.addIfAbsent(observer)
    }

    fun removeMainObserver(observer: INetworkObserver) {
        mainObservers.remove(observer)
    }

    fun addObserver(observer: INetworkObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: INetworkObserver) {
        observers.remove(observer)
    }

    fun removeAll() {
        observers.clear()
    }

    private fun targets(type: NetworkType): List<INetworkObserver> =
        (mainObservers + observers).filter { it.type == type || it.type == NetworkType.DEFAULT }

    override fun onAvailable(network: Network?, type: NetworkType) {
        targets(type).forEach { it.onAvailable(network, type) }
    }

    override fun onLost(network: Network?, type: NetworkType) {
        targets(type).forEach { it.onLost(network, type) }
    }
}
