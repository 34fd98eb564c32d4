/*
 * Tracks which Android networks (Wi-Fi, cellular and SUB_WIFI) are currently usable, and binds
 * sockets to a chosen one. At construction the single shared manager fills its cached Network
 * fields from ConnectivityManager.allNetworks. After that, start and requestNetwork calls add one
 * observer per type to the NetworkObserverGroup and ask DualNetworkMonitor to register a system
 * callback; updates come back through the internal setters. Availability queries either read the
 * cache or, when asked to double-check, revalidate through isNetworkSatisfied and report a stale
 * network to the group via onLost. unregisterNetwork undoes a start by dropping the callback, the
 * observer and the cached network.
 */
package com.heytap.okhttp.extension.dual

import android.annotation.SuppressLint
import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.heytap.annotation.RequiresApi
import com.heytap.common.Logger
import com.heytap.common.bean.NetworkType
import java.lang.ref.WeakReference
import java.net.Socket

/**
 * Construction queries the system at once. Callers can inject their own observer group and
 * monitor; the default monitor is built on the same group, so its callbacks reach the same
 * observers.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DualNetworkManager @JvmOverloads constructor(
    val context: Context,
    private val observerGroup: NetworkObserverGroup = NetworkObserverGroup(),
    private val monitor: DualNetworkMonitor = DualNetworkMonitor(context, observerGroup)
) {

    companion object {
        const val TAG = "DualNetworkManager"

        @Volatile
        private var sharedInstance: DualNetworkManager? = null

        /**
         * 获取DualNetworkManager单例对象
         *
         * @param context 上下文环境
         * @return [DualNetworkManager]对象
         */
        @JvmStatic
        fun getInstance(context: Context): DualNetworkManager {
            // Double-checked locking: the unlocked read keeps the usual path free of locks, and
            // the second check inside the lock stops two threads from both constructing. The
            // application context is stored so the singleton does not hold an Activity, and the
            // context passed on later calls is ignored.
            if (sharedInstance == null) {
                synchronized(DualNetworkManager::class.java) {
                    if (sharedInstance == null) {
                        sharedInstance = DualNetworkManager(context.applicationContext)
                    }
                }
            }
            return sharedInstance!!
        }

        @JvmStatic
        fun tryGetInstance(): DualNetworkManager? {
            // Returns null until getInstance has run once; it never creates the manager.
            return sharedInstance
        }
    }

    @Volatile
    private var cellularObserver: InnerNetworkObserver? = null

    @Volatile
    private var wifiObserver: InnerNetworkObserver? = null

    @Volatile
    private var subWifiObserver: InnerNetworkObserver? = null

    @Volatile
    private var dualConfig: IDualConfig? = null

    @Volatile
    internal var logger: Logger? = null

    @Volatile
    internal var wifiNet: Network? = null

    @Volatile
    internal var cellularNet: Network? = null

    @Volatile
    internal var subWifiNet: Network? = null

    /**
     * Fills the caches before any callback is registered. Each network is tried as WIFI, then
     * CELLULAR, then SUB_WIFI, and the first match wins, so a network carrying CAPABILITY is never
     * taken as WIFI. When several networks match one type, the last one in allNetworks is kept.
     * logger is still null at this point, so these checks log nothing.
     */
    init {
        val connectivityManager = DualNetworkMonitor.getConnectivityManager(context)
        if (connectivityManager != null) {
            connectivityManager.allNetworks.forEach {
                if (isNetworkSatisfied(it, NetworkType.WIFI)) {
                    wifiNet = it
                } else if (isNetworkSatisfied(it, NetworkType.CELLULAR)) {
                    cellularNet = it
                } else if (isNetworkSatisfied(it, NetworkType.SUB_WIFI)) {
                    subWifiNet = it
                }
            }
        }
    }

    @Synchronized
    private fun selectNetwork(type: NetworkType): Network? {
        // Reads the cached network for the type; DEFAULT and any other type give null, which fails
        // the check below.
        val net: Network? = when (type) {
            NetworkType.WIFI -> wifiNet
            NetworkType.CELLULAR -> cellularNet
            NetworkType.SUB_WIFI -> subWifiNet
            else -> null
        }
        val ret =
            if (isNetworkSatisfied(net, type)) {
                logger?.d(TAG, "candidate is available")
                net
            } else {
                // The cached network failed revalidation, for example cellularNet is set but that
                // network is now roaming. The group is told the network was lost and the caller
                // gets null, but the cached field itself is not cleared here.
                when (type) {
                    NetworkType.CELLULAR ->
                        if (cellularNet != null) {
                            observerGroup.onLost(cellularNet, NetworkType.CELLULAR)
                        }
                    NetworkType.WIFI ->
                        if (wifiNet != null) {
                            observerGroup.onLost(wifiNet, NetworkType.WIFI)
                        }
                    NetworkType.SUB_WIFI ->
                        if (subWifiNet != null) {
                            observerGroup.onLost(subWifiNet, NetworkType.SUB_WIFI)
                        }
                    else -> {
                    }
                }
                null
            }

        return ret
    }

    @SuppressLint("MissingPermission", "WrongConstant")
    internal fun isNetworkSatisfied(network: Network?, type: NetworkType): Boolean {
        if (network != null) {
            val connectivityManager = DualNetworkMonitor.getConnectivityManager(context)
            if (connectivityManager != null) {
                var isCellularSatisfied = false
                var isWifiSatisfied = false
                var isSubWifiSatisfied = false
                var isWifiCapabilitySatisfied = false
                var isVpnCapabilitySatisfied = true

                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                if (networkCapabilities != null) {
                    // A network with CAPABILITY counts only as SUB_WIFI and never as WIFI, even
                    // when its transport is Wi-Fi, which keeps the two Wi-Fi slots apart.
                    if (networkCapabilities.hasCapability(DualNetworkMonitor.CAPABILITY)) {
                        logger?.d(TAG, "subwifi is isSatisfied: true")
                        isSubWifiSatisfied = true
                    } else {
                        isWifiSatisfied = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        logger?.d(TAG, "wifi is isSatisfied: $isWifiSatisfied")
                    }

                    // Example: a Wi-Fi network with INTERNET but without NOT_ROAMING gives true
                    // for WIFI, while a cellular network with the same capabilities gives false
                    // for CELLULAR.
                    isCellularSatisfied = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    isWifiCapabilitySatisfied = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    isVpnCapabilitySatisfied = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                }

                // 仅蜂窝网络需要满足非漫游条件
                if (isWifiCapabilitySatisfied && (isVpnCapabilitySatisfied || type != NetworkType.CELLULAR)) {
                    return when (type) {
                        NetworkType.WIFI -> isWifiSatisfied
                        NetworkType.CELLULAR -> isCellularSatisfied
                        NetworkType.SUB_WIFI -> isSubWifiSatisfied
                        else -> false
                    }
                }
            }
        }

        return false
    }

    @Synchronized
    fun startCellularObserver() {
        // The observer is created and added to the group once, until unregisterNetwork clears it,
        // and it holds the manager only through a WeakReference.
        if (cellularObserver == null) {
            cellularObserver = InnerNetworkObserver(WeakReference(this), NetworkType.CELLULAR)
            observerGroup.addMainObserver(cellularObserver!!)
        }
        // Called on every start. The monitor skips the request for every type, CELLULAR
        // included, once a callback exists.
        monitor.registerNetwork(NetworkType.CELLULAR)
    }

    @Synchronized
    fun startSubWifiObserver() {
        if (subWifiObserver == null) {
            subWifiObserver = InnerNetworkObserver(WeakReference(this), NetworkType.SUB_WIFI)
            observerGroup.addMainObserver(subWifiObserver!!)
        }
        monitor.registerNetwork(NetworkType.SUB_WIFI)
    }

    @Synchronized
    fun startWifiObserver() {
        if (wifiObserver == null) {
            wifiObserver = InnerNetworkObserver(WeakReference(this), NetworkType.WIFI)
            observerGroup.addMainObserver(wifiObserver!!)
        }
        monitor.registerNetwork(NetworkType.WIFI)
    }

    /**
     * With shouldCheckAvailable false, the cached value is returned without asking the system.
     * With true, the call goes through selectNetwork, which may report the network as lost; the
     * two getters below work the same way.
     */
    internal fun getCellularNetwork(shouldCheckAvailable: Boolean): Network? {
        return if (shouldCheckAvailable) selectNetwork(NetworkType.CELLULAR) else cellularNet
    }

    internal fun getSubWifiNetwork(shouldCheckAvailable: Boolean): Network? {
        return if (shouldCheckAvailable) selectNetwork(NetworkType.SUB_WIFI) else subWifiNet
    }

    internal fun getWifiNetwork(shouldCheckAvailable: Boolean): Network? {
        return if (shouldCheckAvailable) selectNetwork(NetworkType.WIFI) else wifiNet
    }

    /**
     * Double-checking costs a ConnectivityManager query and may fire onLost. Without it, the
     * answer is only as fresh as the last setter call or the scan done at construction.
     */
    @JvmOverloads
    fun isCellularAvailable(shouldDoubleCheck: Boolean = false): Boolean {
        val net = getCellularNetwork(shouldDoubleCheck)
        return net != null
    }

    @JvmOverloads
    fun isSubWifiAvailable(shouldDoubleCheck: Boolean = false): Boolean {
        val net = getSubWifiNetwork(shouldDoubleCheck)
        return net != null
    }

    @JvmOverloads
    fun isWifiAvailable(shouldDoubleCheck: Boolean = false): Boolean {
        val net = getWifiNetwork(shouldDoubleCheck)
        return net != null
    }

    /**
     * A null observer is logged and then ignored. The main observers for each type are added
     * separately by the start methods.
     */
    fun registerObserver(observer: INetworkObserver?) {
        logger?.d(TAG, "registerObserver: ${observer?.type}")
        if (observer != null) {
            observerGroup.addObserver(observer)
        }
    }

    @Synchronized
    fun requestNetwork(type: NetworkType) {
        when (type) {
            NetworkType.WIFI -> {
                startWifiObserver()
            }
            NetworkType.CELLULAR -> {
                startCellularObserver()
            }
            NetworkType.SUB_WIFI -> {
                startSubWifiObserver()
            }
            else -> {
            }
        }
    }

    @Synchronized
    internal fun resetCellularObserver() {
        logger?.d(TAG, "resetCellularObserver")
        if (cellularObserver != null) {
            monitor.unregisterNetwork(NetworkType.CELLULAR)
            startCellularObserver()
        }
    }

    @Synchronized
    internal fun setCellularNetwork(network: Network?) {
        cellularNet = network
    }

    fun setDualConfig(dualConfig: IDualConfig) {
        this.dualConfig = dualConfig
    }

    fun setLogger(logger: Logger) {
        this.logger = logger
    }

    @Synchronized
    internal fun setSubWifiNetwork(network: Network?) {
        subWifiNet = network
    }

    @Synchronized
    internal fun setWifiNetwork(network: Network?) {
        wifiNet = network
    }

    @Synchronized
    fun unregisterNetwork(type: NetworkType) {
        when (type) {
            NetworkType.WIFI -> {
                synchronized(this) {
                    monitor.unregisterNetwork(NetworkType.WIFI)
                    if (wifiObserver != null) {
                        observerGroup.removeMainObserver(wifiObserver!!)
                    }
                    wifiObserver = null
                    wifiNet = null
                }
            }
            NetworkType.CELLULAR -> {
                synchronized(this) {
                    monitor.unregisterNetwork(NetworkType.CELLULAR)
                    if (cellularObserver != null) {
                        observerGroup.removeMainObserver(cellularObserver!!)
                    }
                    cellularObserver = null
                    cellularNet = null
                }
            }
            NetworkType.SUB_WIFI -> {
                synchronized(this) {
                    monitor.unregisterNetwork(NetworkType.SUB_WIFI)
                    if (subWifiObserver != null) {
                        observerGroup.removeMainObserver(subWifiObserver!!)
                    }
                    subWifiObserver = null
                    subWifiNet = null
                }
            }
            else -> {
            }
        }
    }

    fun unregisterObserver(observer: INetworkObserver?) {
        logger?.d(TAG, "unregisterObserver: ${observer?.type}")
        if (observer != null) {
            observerGroup.removeObserver(observer)
        }
    }

    fun unregisterObservers() {
        // The observer fields here are not reset, so the start methods still treat their observers
        // as already added.
        observerGroup.removeAll()
    }

    /**
     * Returns the type the socket was actually bound to: the requested type on success, or DEFAULT
     * when selectNetwork finds no usable network or the bind throws. Network.bindSocket throws
     * when binding fails, and catching Throwable keeps that failure from reaching the caller.
     */
    fun bindSocket(rawSocket: Socket?, networkType: NetworkType): NetworkType {
        var netType = NetworkType.DEFAULT

        try {
            logger?.d(TAG, "expected bind network: $networkType")

            // Revalidates rather than trusting the cache, so a stale network is reported via
            // onLost before any bind is tried.
            val targetNet = selectNetwork(networkType)
            if (targetNet != null) {
                targetNet.bindSocket(rawSocket)
                synchronized(this) {
                    when (networkType) {
                        NetworkType.CELLULAR -> {
                        }
                        NetworkType.WIFI -> {
                        }
                        NetworkType.SUB_WIFI -> {
                        }
                        else -> {
                        }
                    }
                }
                netType = networkType
                logger?.d(TAG, "target network bind: $networkType")
            } else {
                logger?.d(TAG, "target network is null: $netType")
            }
        } catch (e: Throwable) {
            logger?.w(TAG, "bind socket error: $e")

            synchronized(this) {
                when (networkType) {
                    NetworkType.CELLULAR -> {
                    }
                    NetworkType.WIFI -> {
                    }
                    NetworkType.SUB_WIFI -> {
                    }
                    else -> {
                    }
                }
            }
            return NetworkType.DEFAULT
        }

        return netType
    }

}
