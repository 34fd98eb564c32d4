// Stand-in for the network SDK's own observer of one network type: keeps the manager's cached
// network of that type up to date (set when it comes, cleared when the cached one goes; a lost
// cellular network is requested again).
package com.heytap.okhttp.extension.dual

import android.net.Network
import com.heytap.common.bean.NetworkType
import java.lang.ref.WeakReference

class InnerNetworkObserver(
    private val managerRef: WeakReference<DualNetworkManager>,
    override val type: NetworkType
) : INetworkObserver {

    override fun onAvailable(network: Network?, type: NetworkType) {
        val manager = managerRef.get() ?: return
        when (type) {
            NetworkType.WIFI -> manager.setWifiNetwork(network)
            NetworkType.CELLULAR -> manager.setCellularNetwork(network)
            NetworkType.SUB_WIFI -> manager.setSubWifiNetwork(network)
            else -> Unit
        }
    }

    override fun onLost(network: Network?, type: NetworkType) {
        val manager = managerRef.get() ?: return
        when (type) {
            NetworkType.WIFI -> if (network == null || manager.wifiNet == network) manager.setWifiNetwork(null)
            NetworkType.CELLULAR -> if (network == null || manager.cellularNet == network) {
                manager.setCellularNetwork(null)
                manager.resetCellularObserver()
            }
            NetworkType.SUB_WIFI -> if (network == null || manager.subWifiNet == network) manager.setSubWifiNetwork(null)
            else -> Unit
        }
    }
}
