/*
 * Owns the ConnectivityManager callbacks behind DualNetworkManager, at most one per network type.
 * registerNetwork builds an INTERNET request for the type and gives the system a
 * NetworkChangeCallback tied to the shared observer group; unregisterNetwork releases that
 * callback. A type must be unregistered before it can be registered again, because a non-null
 * callback field makes registerNetwork return early.
 */
package com.heytap.okhttp.extension.dual

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.heytap.common.bean.NetworkType
import com.oplus.aiunit.vision.NetworkChangeCallback

class DualNetworkMonitor(private val context: Context, private val observerGroup: NetworkObserverGroup) {
    companion object {
        /**
         * Returns null for a null context.
         */
        @JvmStatic
        fun getConnectivityManager(context: Context?): ConnectivityManager? =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        const val TRANSPORT_WIFI_EXT = 8

        const val CAPABILITY = 30
    }

    /**
     * There is one field per type. A non-null value means a callback was created for that type,
     * and registerNetwork relies on that to skip repeat calls.
     */
    @Volatile
    private var cellularCallback: ConnectivityManager.NetworkCallback? = null

    @Volatile
    private var wifiCallback: ConnectivityManager.NetworkCallback? = null

    @Volatile
    private var subWifiCallback: ConnectivityManager.NetworkCallback? = null

    @SuppressLint("WrongConstant", "MissingPermission")
    fun registerNetwork(type: NetworkType) {
        try {
            val connectivityManager = getConnectivityManager(context)
            val builder = NetworkRequest.Builder()
            if (NetworkType.CELLULAR == type) {
                val request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build()
                // Like WIFI and SUB_WIFI, returns early while a callback is already registered.
                if (cellularCallback != null) {
                    return
                }
                cellularCallback = NetworkChangeCallback(NetworkType.CELLULAR, observerGroup)
                if (cellularCallback != null && connectivityManager != null) {
                    connectivityManager.requestNetwork(request, cellularCallback!!)
                }
            } else if (NetworkType.WIFI == type) {
                if (wifiCallback != null) {
                    return
                }
                val request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build()
                wifiCallback = NetworkChangeCallback(NetworkType.WIFI, observerGroup)
                if (wifiCallback != null && connectivityManager != null) {
                   connectivityManager.registerNetworkCallback(request, wifiCallback!!)
                }
            } else if (NetworkType.SUB_WIFI == type) {
                if (subWifiCallback != null) {
                    return
                }
                val request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addCapability(CAPABILITY)
                    .build()
                subWifiCallback = NetworkChangeCallback(NetworkType.SUB_WIFI, observerGroup)
                if (subWifiCallback != null && connectivityManager != null) {
                    connectivityManager.requestNetwork(request, subWifiCallback!!)
                }
            }
        } catch (ignore: Throwable) {
            // On any failure the field for the type is reset, so the next registerNetwork call
            // tries again instead of returning early.
            if (NetworkType.CELLULAR == type) {
                cellularCallback = null
            } else if (NetworkType.WIFI == type) {
                wifiCallback = null
            } else if (NetworkType.SUB_WIFI == type) {
                subWifiCallback = null
            }
        }

    }

    /**
     * The field is cleared even when no ConnectivityManager is available, which lets a later
     * registerNetwork make a new request. If the system call throws, the exception is swallowed
     * before the field is cleared, so that callback stays recorded.
     */
    fun unregisterNetwork(type: NetworkType) {
        try {
            val connectivityManager = getConnectivityManager(context)
            if (NetworkType.CELLULAR == type) {
                if (cellularCallback != null && connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(cellularCallback!!)
                }
                cellularCallback = null
            } else if (NetworkType.WIFI == type) {
                if (wifiCallback != null && connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(wifiCallback!!)
                }
                wifiCallback = null
            } else if (NetworkType.SUB_WIFI == type) {
                if (subWifiCallback != null && connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(subWifiCallback!!)
                }
                subWifiCallback = null
            }
        } catch (ignore: Throwable) {
        }
    }
}
