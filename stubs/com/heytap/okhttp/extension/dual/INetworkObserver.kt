// Stand-in for the network SDK's network observer: told when a network of a type comes and goes
// (an observer of type DEFAULT hears every type).
package com.heytap.okhttp.extension.dual

import android.net.Network
import com.heytap.common.bean.NetworkType

interface INetworkObserver {
    val type: NetworkType

    fun onAvailable(network: Network?, type: NetworkType)

    fun onLost(network: Network?, type: NetworkType)
}
