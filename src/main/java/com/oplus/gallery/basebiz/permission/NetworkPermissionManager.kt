/*
 * Keeps the gallery's network switch and mobile-download preference in multi-process preferences,
 * and reports a combined network state to listeners. Each process caches the switch in
 * cachedUseOpenNetwork; writes update the cache and the preference together. The init block
 * registers spObserver, so a change made in another process reloads the cache and notifies
 * listeners. notifyStateChange and isAllStateAvailable both build the state as a bit set of
 * STATE_NETWORK_CONNECTED and STATE_NETWORK_ENABLE, from the switch and NetworkMonitor validation.
 * Because init runs on first access to the object, ContextGetter.context must be set by then.
 */
package com.oplus.gallery.basebiz.permission

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.foundation.util.os.isMainProcess
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.CopyOnWriteArrayList

object NetworkPermissionManager {

    /**
     * These are bit flags combined in a state int: 0x1 means the network is validated, and 0x2
     * means the switch is on.
     */
    @Suppress("detekt:MagicNumber")
    const val STATE_NETWORK_CONNECTED = 0x1

    @Suppress("detekt:MagicNumber")
    const val STATE_NETWORK_ENABLE = 0x2

    @Suppress("LocalVariableName")
    private var cachedUseOpenNetwork: Boolean? = null

    /**
     * The setter is renamed on the JVM because its default name would clash with the
     * setAllowDownloadOnMobile function below.
     */
    @JvmStatic
    @set:JvmName("saveAllowDownloadOnMobile")
    var isAllowDownloadOnMobile: Boolean
        get() = MultiProcessSpUtil.getBoolean("preference_allow_use_download_edit_zip_on_mobile", false)
        set(value) = MultiProcessSpUtil.save("preference_allow_use_download_edit_zip_on_mobile", value)

    @JvmStatic
    val isUseOpenNetwork: Boolean
        get() = cachedUseOpenNetwork ?: run {
            val result = MultiProcessSpUtil.getBoolean("use_open_network", false)
            GLog.d(
                "NetworkPermissionManager",
                "isUseOpenNetwork, isUseOpenNetwork = $result"
            )
            cachedUseOpenNetwork = result
            result
        }
    /**
     * Whether the user allowed the gallery to use the network (the CTA flow writes it); stored in
     * the multi-process preferences so that [isUseOpenNetwork] reads the same value everywhere.
     */
    @set:JvmName("saveUseOpenNetwork")
    var useOpenNetwork: Boolean
        get() = isUseOpenNetwork
        set(value) {
            // The cache is updated before the save, so reads in this process see the new value at
            // once. The setter is renamed on the JVM to avoid clashing with the setUseOpenNetwork
            // function.
            cachedUseOpenNetwork = value
            MultiProcessSpUtil.save("use_open_network", value)
        }

    /**
     * notifyStateChange iterates over a snapshot of this copy-on-write list, so listeners may add
     * or remove themselves during a callback.
     */
    private val networkStateListeners = CopyOnWriteArrayList<GalleryNetworkStateListener>()

    private fun notifyStateChange() {
        // Example: switch on and network validated gives 0x1 + 0x2 = 3. Switch on but not
        // validated clears 0x1, giving 2. Switch off and not validated gives 0.
        val state = STATE_NETWORK_CONNECTED.let { connected ->
            if (isUseOpenNetwork) {
                connected + STATE_NETWORK_ENABLE
            } else {
                connected
            }
        }.let { state ->
            if (NetworkMonitor.isNetworkValidated()) {
                state
            } else {
                state and STATE_NETWORK_CONNECTED.inv()
            }
        }
        networkStateListeners.forEach { listener ->
            listener.onStateChanged(state)
        }
    }

    /**
     * The handler posts to the main looper, so onChange and the listener callbacks it triggers run
     * on the main thread. The observer is registered for both the switch key and the server update
     * authorization key, but either change reloads only the switch value before notifying.
     */
    private val spObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            cachedUseOpenNetwork = MultiProcessSpUtil.getBoolean("use_open_network", false)
            notifyStateChange()
        }
    }

    fun addListener(listener: GalleryNetworkStateListener) {
        // addIfAbsent ignores a listener that is already registered, so each listener is notified
        // once per change.
        networkStateListeners.addIfAbsent(listener)
    }

    fun removeListener(listener: GalleryNetworkStateListener) {
        networkStateListeners.remove(listener)
    }

    fun unregisterSPObserver(context: Context, observer: ContentObserver) {
        MultiProcessSpUtil.unregisterSPObserver(context, observer)
    }

    fun registerNetworkSwitchObserver(context: Context, observer: ContentObserver) {
        MultiProcessSpUtil.registerSPObserver(context, "use_open_network", "boolean", observer)
    }

    fun openNetwork(context: Context) {
        // The save happens before notifyChange, so observers of the CTA URI read true. The geo
        // cache job is scheduled afterwards.
        setUseOpenNetwork(true)
        context.contentResolver.notifyChange(CTAHelper.getNetWorkPermissionNotifyUri(), null)
        GeoCacheService.scheduleJob(context)
    }

    @JvmStatic
    fun setUseOpenNetwork(value: Boolean) {
        GLog.d(
            "NetworkPermissionManager",
            "setIsUseOpenNetwork, isUseOpenNetwork = $value"
        )
        cachedUseOpenNetwork = value
        MultiProcessSpUtil.save("use_open_network", value)
    }

    @JvmStatic
    fun setAllowDownloadOnMobile(value: Boolean) {
        MultiProcessSpUtil.save("preference_allow_use_download_edit_zip_on_mobile", value)
    }

    fun resetAllowDownloadOnMobile() {
        // 只在主进程中重置
        if (isMainProcess()) {
            setAllowDownloadOnMobile(false)
        }
    }

    fun registerAllowDownloadOnMobileObserver(context: Context, observer: ContentObserver) {
        MultiProcessSpUtil.registerSPObserver(
            context,
            "preference_allow_use_download_edit_zip_on_mobile",
            "boolean",
            observer
        )
    }

    /**
     * Returns true only when the network is validated and the network switch is turned on.
     */
    fun isAllStateAvailable(isRefresh: Boolean): Boolean {
        // When isRefresh is true, NetworkMonitor re-evaluates first, so the validation check below
        // uses a fresh result.
        if (isRefresh) {
            NetworkMonitor.refreshNetState()
        }
        val state = STATE_NETWORK_CONNECTED.let { state ->
            if (isUseOpenNetwork) {
                state + STATE_NETWORK_ENABLE
            } else {
                state
            }
        }.let { state ->
            if (NetworkMonitor.isNetworkValidated()) {
                state
            } else {
                state and STATE_NETWORK_CONNECTED.inv()
            }
        }
        // Both bits must be set, so only state 3 passes. For example, switch on but not validated
        // gives 2, and the result is false.
        return ((state and STATE_NETWORK_CONNECTED) != 0) and ((state and STATE_NETWORK_ENABLE) != 0)
    }

    init {
        val context = ContextGetter.context
        // Observers are registered once per process when the object is initialised. Nothing in
        // this object unregisters them.
        registerNetworkSwitchObserver(context, spObserver)
        MultiProcessSpUtil.registerSPObserver(
            context,
            "authorize_request_server_update_and_download",
            "boolean",
            spObserver
        )
        // Any connectivity change triggers a fresh state computation. netType and isAvailable are
        // unused, because notifyStateChange queries NetworkMonitor itself.
        NetworkMonitor.addListener(object : NetworkMonitor.NetworkListener {
            override fun onNetworkChange(netType: NetworkMonitor.ConnectType, isAvailable: Boolean) {
                notifyStateChange()
            }
        })
    }
}
