/*
 * Used as a ConnectivityManager callback, each instance is fixed to one networkType, so every
 * network type needs its own instance.
 */
package com.oplus.aiunit.vision

import android.net.ConnectivityManager
import android.net.Network
import com.heytap.annotation.RequiresApi
import com.heytap.common.bean.NetworkType
import com.heytap.okhttp.extension.dual.INetworkObserver

/**
 * 将网络可用/丢失事件连同网络类型转发给 [INetworkObserver]
 */
@RequiresApi(api = 21)
class NetworkChangeCallback(
    val networkType: NetworkType,
    val networkObserver: INetworkObserver?,
) : ConnectivityManager.NetworkCallback() {
    /**
     * Events are dropped without notice when networkObserver is null.
     */
    override fun onAvailable(network: Network) {
        networkObserver?.onAvailable(network, networkType)
    }

    override fun onLost(network: Network) {
        networkObserver?.onLost(network, networkType)
    }
}
