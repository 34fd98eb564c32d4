/*
 * Tracks the default network's connect type, validation and downstream bandwidth in volatile
 * fields, and pushes type and validation changes to registered listeners. The initializer first
 * seeds the fields with refreshNetState. It then registers a default-network callback that turns
 * capability changes and losses into NetworkStatus events on a shared flow. Last, it launches a
 * collector that debounces those events, rewrites the fields and notifies listeners on
 * Dispatchers.IO when something changed. Most queries read the fields directly;
 * isCurrentNetworkValidated and isSimCardReady ask the system each time.
 */
package com.oplus.gallery.standard_lib.util.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.provider.Settings
import android.telephony.TelephonyManager

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn

object NetworkMonitor {

    private const val TAG = "NetworkMonitor"

    /**
     * Looked up once when the object initializes. If the cast yields null, no callback is
     * registered, refreshNetState leaves the fields as they are and isCurrentNetworkValidated
     * returns false.
     */
    private val connectivityManager: ConnectivityManager? = ContextGetter.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Bandwidth in kbps from the last updateStatus call, or -1 when there is no usable network.
     */
    @Volatile
    private var downloadSpeed = NET_SPEED_UNAVAILABLE

    /**
     * 网络连接类型
     */
    enum class ConnectType {
        NONE, MOBILE, WIFI, OTHER
    }

    /**
     * 网络连接类型监听回调
     */
    fun interface NetworkListener {
        /**
         * 网络连接类型改变回调
         * @param type 网络连接类型
         * @param validated 网络是否已验证可用
         */
        fun onNetworkChange(type: ConnectType, validated: Boolean)
    }

    /**
     * Written by updateStatus and the collector, and read without a lock by the query methods and
     * by notifyNetworkChange when its coroutine runs.
     */
    @Volatile
    internal var connectType: ConnectType = ConnectType.NONE

    @Volatile
    internal var networkValidated: Boolean = false

    /**
     * A plain ArrayList; every access synchronizes on the list itself, and the collector's loss
     * branch reuses that lock while clearing the fields.
     */
    internal val listeners = ArrayList<NetworkListener>()

    /**
     * networkType carries one of the two companion codes below rather than a system transport
     * type; networkCapabilities is null for the loss event.
     */
    internal data class NetworkStatus(val networkType: Int?, val networkCapabilities: NetworkCapabilities?) {
        companion object {
            const val UNCONNECTED = 1
            const val NETWORK_CAPABILITIES_CHANGED = 2
        }
    }
    /**
     * Created with default settings, so there is no replay or buffer: emit suspends until the
     * collector takes the value, and nothing is kept for a late subscriber.
     */
    internal val networkStatusFlow = MutableSharedFlow<NetworkStatus>()

    private object NetworkChangeDebounceCollector {
        // invoke does not return on its own; it keeps collecting as long as the coroutine launched
        // in init is active.
        @OptIn(FlowPreview::class)
        suspend operator fun invoke() {
            // The last type and validation seen by this collector. They start at NONE/false, so
            // the first capability event notifies even if refreshNetState already set the same
            // values.
            var previousType: ConnectType = ConnectType.NONE
            var previousValidated: Boolean = false
            // The timeout comes from the newest event, and a pending event is dropped if another
            // arrives first. Example: a capability change followed 200 ms later by a loss yields
            // only the loss, delivered 10 ms after it.
            networkStatusFlow.debounce {
                GLog.d(TAG, 3) { "status change, debounce ${
                    when (it.networkType) {
                        NetworkStatus.NETWORK_CAPABILITIES_CHANGED -> 500
                        else -> 10
                    }
                }" }
                when (it.networkType) {
                    NetworkStatus.NETWORK_CAPABILITIES_CHANGED -> 500
                    else -> 10
                }
            }.flowOn(Dispatchers.IO).collect { networkStatus ->
                when (networkStatus.networkType) {
                    // A loss clears the fields and notifies without comparing, then resets the
                    // previous values so the next capability event compares against NONE/false.
                    NetworkStatus.UNCONNECTED -> {
                        synchronized(listeners) {
                            connectType = ConnectType.NONE
                            networkValidated = false
                            downloadSpeed = NET_SPEED_UNAVAILABLE
                        }
                        notifyNetworkChange()
                        previousType = ConnectType.NONE
                        previousValidated = false
                    }

                    NetworkStatus.NETWORK_CAPABILITIES_CHANGED -> {
                        // Null capabilities leave both the fields and the previous values
                        // unchanged.
                        networkStatus.networkCapabilities?.let {
                            // Bandwidth is compared with the field just before this update, while
                            // type and validation are compared with the previous event. Example:
                            // Wi-Fi staying validated while bandwidth goes from 20000 to 30000
                            // kbps still notifies, though listeners only receive type and
                            // validation.
                            val downloadSpeedTemp = downloadSpeed
                            // The state is updated from the capabilities, and a change in connect
                            // type, validation or bandwidth notifies here.
                            updateStatus(it)
                            if (previousType != connectType || previousValidated != networkValidated || downloadSpeed != downloadSpeedTemp) {
                                notifyNetworkChange()
                            }
                            previousType = connectType
                            previousValidated = networkValidated
                        }
                    }

                    else -> {
                        // Any other networkType, null included, leaves the fields alone. It
                        // notifies only if they differ from what this collector last saw, as after
                        // a refreshNetState call.
                        if (previousType != connectType || previousValidated != networkValidated) {
                            notifyNetworkChange()
                        }
                        previousType = connectType
                        previousValidated = networkValidated
                    }
                }
            }
        }
    }

    init {
        // Runs before the callback is registered, so the fields hold a value before any event
        // arrives.
        refreshNetState()

        // onAvailable and onUnavailable only log; this callback changes state only through
        // onCapabilitiesChanged and onLost.
        connectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                GLog.d(TAG, 3) { "onAvailable" }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                    networkStatusFlow.emit(NetworkStatus(NetworkStatus.NETWORK_CAPABILITIES_CHANGED, networkCapabilities))
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                    networkStatusFlow.emit(NetworkStatus(NetworkStatus.UNCONNECTED, null))
                }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                GLog.d(TAG, 3) { "onUnavailable" }
            }
        })

        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            NetworkChangeDebounceCollector()
        }
    }

    /**
     * 在IO线程通知所有监听者当前的网络状态
     */
    internal fun notifyNetworkChange() {
        // Type and validation are read when this coroutine runs, so listeners get the state at
        // that moment, not the state when notify was called.
        AppScope.launch(Dispatchers.IO) {
            synchronized(listeners) {
                // Listeners run with the lock held on the same thread. Iteration goes over a copy,
                // so adding or removing a listener from inside onNetworkChange is allowed.
                listeners.toList().forEach {
                    it.onNetworkChange(connectType, networkValidated)
                }
            }
        }
    }

    /**
     * 添加网络连接变化监听，如果已经添加过了，不会重复添加
     */
    @JvmStatic
    fun addListener(listener: NetworkListener) {
        synchronized(listeners) {
            if (listeners.contains(listener).not()) {
                val result = listeners.add(listener)
                GLog.d(TAG, 3) { "addListener :$result" }
            }
        }
    }

    /**
     * 删除网络连接变化监听，如果添加过才会删除成功
     */
    @JvmStatic
    fun removeListener(listener: NetworkListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * 网络是否已连接
     */
    @JvmStatic
    fun isNetworkConnected(): Boolean {
        return connectType != ConnectType.NONE
    }

    /**
     * 当前网络是否已验证可用
     */
    @JvmStatic
    fun isNetworkValidated(): Boolean {
        return networkValidated
    }

    @JvmStatic
    fun isWifiConnected(): Boolean {
        return connectType == ConnectType.WIFI
    }

    @JvmStatic
    fun isWifiValidated(): Boolean {
        return connectType == ConnectType.WIFI && networkValidated
    }

    @JvmStatic
    fun isMobileValidated(): Boolean {
        return connectType == ConnectType.MOBILE && networkValidated
    }

    /**
     * 跳转到wifi设置页面，失败时尝试跳转到无线设置页面
     */
    @JvmStatic
    fun jumpToWifiSetting(context: Context) {
        val intent = Intent()
        // The same Intent is reused. Any Throwable from the Wi-Fi page falls back to wireless
        // settings, and a second failure is only logged.
        try {
            intent.action = Settings.ACTION_WIFI_SETTINGS
            context.startActivity(intent)
        } catch (e: Throwable) {
            GLog.e(TAG, 3) { "jumpToWifiSetting fail: ${e.message}" }
            try {
                intent.action = Settings.ACTION_WIRELESS_SETTINGS
                context.startActivity(intent)
            } catch (e: Throwable) {
                GLog.e(TAG, 3) { "jumpToWifiSetting fail: ${e.message}" }
            }
        }
    }

    /**
     * 获取网络下载速度，不可用时返回-1
     * @see NetworkCapabilities.linkDownstreamBandwidthKbps
     */
    @JvmStatic
    fun getDownloadSpeed(): Int {
        // While the network is not validated, the stored bandwidth is hidden and -1 is returned.
        return if (networkValidated) {
            downloadSpeed
        } else {
            -1
        }
    }

    /**
     * 是否有sim卡就绪
     */
    @JvmStatic
    fun isSimCardReady(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Only SIM_STATE_READY counts; every other SIM state returns false.
        return telephonyManager.simState == TelephonyManager.SIM_STATE_READY
    }

    /**
     *  进程启动时会主动进行刷新状态，若感觉状态不对，这里可以主动再调一次
     */
    @JvmStatic
    fun refreshNetState() {
        // Returning here skips the reset below, so the fields keep their last values.
        connectivityManager ?: run {
            GLog.e(TAG, 3) { "refreshNetState, connectivityManager is null" }
            return
        }
        connectivityManager.activeNetwork?.let { activeNetwork ->
            connectivityManager.getNetworkCapabilities(activeNetwork)?.let { networkCapabilities ->
                GLog.d(TAG, 3) { "refreshNetState, networkCapabilities:$networkCapabilities" }
                // The fields change without notifying listeners; the collector compares against
                // them only when its next event arrives.
                updateStatus(networkCapabilities)
                return
            } ?: run {
                GLog.e(TAG, 3) { "refreshNetState, networkCapabilities is null" }
            }
        } ?: run {
            GLog.e(TAG, 3) { "refreshNetState, activeNetwork is null" }
        }
        // Reached when there is no active network or it has no capabilities. Type, validation
        // and speed are all cleared.
        updateStatus(null)
    }

    /**
     * 查询当前连接的网络是否可用
     */
    fun isCurrentNetworkValidated(): Boolean {
        // Queries the system on every call without touching the cached fields; missing
        // capabilities give false.
        return connectivityManager?.run {
            val activeNetwork: Network? = connectivityManager.activeNetwork
            connectivityManager.getNetworkCapabilities(activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } ?: false
    }

    internal fun updateStatus(networkCapabilities: NetworkCapabilities?) {
        if (networkCapabilities != null) {
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                // A debug property within 0..3 forces the type by enum position, so 2 gives WIFI
                // whatever the transport; values outside that range are ignored.
                val netStatueTemp = GProperty.DEBUG_NET_TYPE.takeIf { type -> type in ConnectType.entries.indices }
                connectType = when {
                    netStatueTemp != null -> ConnectType.entries[netStatueTemp]
                    // Cellular is checked first, so capabilities that list both cellular and Wi-Fi
                    // count as MOBILE.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectType.MOBILE
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectType.WIFI
                    else -> ConnectType.OTHER
                }
                NetworkCapabilities.NET_CAPABILITY_VALIDATED.let { networkValidated = networkCapabilities.hasCapability(it) }
                downloadSpeed = networkCapabilities.linkDownstreamBandwidthKbps
            } else {
                // A network without the internet capability is treated the same as no network.
                connectType = ConnectType.NONE
                networkValidated = false
                downloadSpeed = NET_SPEED_UNAVAILABLE
            }
        } else {
            connectType = ConnectType.NONE
            networkValidated = false
            downloadSpeed = NET_SPEED_UNAVAILABLE
        }

        if (GProperty.DEBUG) {
            GLog.d(TAG, 3) { "updateStatus, connectType=${connectType}, isValidated=${networkValidated}" }
        }
    }

    private const val NET_SPEED_UNAVAILABLE = -1
}
