/*
 * Coordinates the OAF, presentation and DLNA casting backends behind one cast service, choosing
 * which backend is current and forwarding search, start, stop and action calls to it. Each backend
 * is built lazily with a search listener that stores its own result list, rebuilds orderedDevices
 * and hands the merged list to the caller's searchListener. Most backend work goes through
 * runOnCastSingleNotBusyThread, while listener and result resets happen on the calling thread
 * first. Moving to the background, or a mirror-change request, either stops an automatic cast or
 * releases every backend when nothing is casting.
 */
package com.oplus.gallery.framework.abilities.cast

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.framework.abilities.cast.action.CommonAction
import com.oplus.gallery.framework.abilities.cast.protocol.ICast
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.heycastdlna.HeyDlnaCast
import com.oplus.gallery.framework.abilities.cast.protocol.oaf.HeyOafCast
import com.oplus.gallery.framework.abilities.cast.protocol.presentation.PresentationCast
import com.oplus.gallery.framework.abilities.cast.utils.isMiraCastRunning
import com.oplus.gallery.framework.abilities.cast.utils.isSystemCastServiceRunning
import com.oplus.gallery.framework.abilities.cast.utils.runOnCastSingleNotBusyThread
import com.oplus.gallery.framework.abilities.config.IConfigAbility

/**
 * 投屏能力
 *
 */
class CastServiceOs13(private val configAbility: IConfigAbility) : BaseCastService() {

    /**
     * Starts true and changes only in setSupportCast; autoCast returns early when it is false,
     * whatever the region check says.
     */
    private var supportAutoCast = true

    /**
     * 是否支持投屏（仅国内区域支持），设置时同时更新是否支持自动投屏
     */
    private var supportCast: Boolean = configAbility.getBooleanConfig("is_region_cn") == true

    override fun getSupportCast(): Boolean = supportCast

    /**
     * Both flags take isSupport, but supportCast also needs is_region_cn to be true; e.g.
     * setSupportCast(true) outside that region leaves supportAutoCast true and supportCast false.
     */
    override fun setSupportCast(isSupport: Boolean) {
        supportAutoCast = isSupport
        supportCast = configAbility.getBooleanConfig("is_region_cn") == true && isSupport
    }

    /**
     * Uses a forced stop, so an automatic cast ends even when the screen is off.
     */
    override fun changeToMirrorIfNecessary() {
        tryStopCastWhenBackground(isForceStopAdaptiveCast = true)
    }

    /**
     * 搜索设备监听
     */
    @VisibleForTesting
    var searchListener: ICastDeviceSearchListener? = null

    /**
     * presentation搜索结果
     */
    @VisibleForTesting
    var presentationDevices: List<ICastDevice>? = null

    /**
     * heyOafDevices搜索结果
     */
    @VisibleForTesting
    var heyCastDevices: List<ICastDevice>? = null

    /**
     * dlna搜索设备结果
     */
    @VisibleForTesting
    var dlnaDevices: List<ICastDevice>? = null

    /**
     * 当前正在使用的ICast，可能为空
     */
    @VisibleForTesting
    var currentCast: ICast? = null

    /**
     * 返回某类型相关业务是否支持
     *
     */
    override fun isResCouldBeCast(mimeType: Int): Boolean {
        // No current backend gives false. For OAF and DLNA the resource must be castable and a
        // cast must be in progress; for any other backend, its own isSupportAutoCast result takes
        // the place of the casting check.
        val isSupport = currentCast?.let { cast ->
            val couldBeCast = cast.isResCouldBeCast(mimeType)

            GLog.d(TAG, "isResCouldBeCast, currentCast=$cast ${couldBeCast}")

            if (cast == heyOafCast || cast == heyDlnaCast) {
                isCasting() && couldBeCast
            } else {
                cast.isSupportAutoCast() && couldBeCast
            }
        } ?: false

        return isSupport
    }

    /**
     * 已注册的投屏库，自动投屏时选择第一个支持自动投屏的Cast
     */
    private val registeredCasts: List<ICast> by lazy {
        // Order matters because autoCast takes the first backend that supports auto cast, so OAF
        // is preferred over presentation and presentation over DLNA; presentation is listed only
        // when its feature flag is true.
        ArrayList<ICast>().apply {
            add(heyOafCast)
            if (configAbility.getBooleanConfig("feature_is_support_cast_presentation") == true) {
                add(presentationCast)
            }
            add(heyDlnaCast)
        }
    }

    /**
     * The same list instance is passed to searchListener on every callback and is cleared and
     * refilled in place by resetSearchedDevices.
     */
    @VisibleForTesting
    var orderedDevices: MutableList<ICastDevice> = ArrayList()

    @VisibleForTesting
    val heyDlnaCast: ICast by lazy {
        HeyDlnaCast().apply {
            setDeviceSearchListener(object : ICastDeviceSearchListener {
                override fun onDeviceSearched(castDevices: List<ICastDevice>) {
                    dlnaDevices = castDevices
                    // Merging after each backend report lets partial results reach the caller
                    // before all backends have answered.
                    resetSearchedDevices()
                    this@CastServiceOs13.searchListener?.onDeviceSearched(orderedDevices)
                }
            })
        }
    }

    @VisibleForTesting
    val heyOafCast: ICast by lazy {
        HeyOafCast().apply {
            setDeviceSearchListener(object : ICastDeviceSearchListener {
                override fun onDeviceSearched(castDevices: List<ICastDevice>) {
                    heyCastDevices = castDevices
                    resetSearchedDevices()
                    this@CastServiceOs13.searchListener?.onDeviceSearched(orderedDevices)
                }
            })
            // A new mirror connection with no active cast starts autoCast; a disconnect during
            // casting stops the cast only when presentation is the current backend, without
            // marking it as user-initiated.
            onMirrorConnectedCallback = { connected ->
                GLog.d(TAG, "heyOafCast, connected=$connected castingDevice=$castingDevice")
                if (connected && !isCasting()) {
                    this@CastServiceOs13.autoCast()
                }
                // 镜像断开时，若正在使用presentation投屏则停止投屏
                if (!connected && isCasting()) {
                    if (currentCast == presentationCast) {
                        this@CastServiceOs13.stopCast(false, true, null)
                    }
                }
            }
        }
    }

    @VisibleForTesting
    val presentationCast: ICast by lazy {
        PresentationCast().apply {
            setDeviceSearchListener(object : ICastDeviceSearchListener {
                override fun onDeviceSearched(castDevices: List<ICastDevice>) {
                    presentationDevices = castDevices
                    resetSearchedDevices()
                    this@CastServiceOs13.searchListener?.onDeviceSearched(orderedDevices)
                }
            })
        }
    }

    /**
     * Background stops are not forced, so an automatic cast ends only while the screen is still
     * interactive.
     */
    init {
        ActivityLifecycle.addListener(object : LifecycleListenerAdapter() {
            override fun onBackground() {
                super.onBackground()
                tryStopCastWhenBackground(isForceStopAdaptiveCast = false)
            }
        })
    }

    /**
     * Order is always OAF, presentation, DLNA, whichever backend reported; null lists (not yet
     * reported or reset by startSearch) are skipped. E.g. DLNA reports two devices first, giving
     * two entries; when OAF then reports one, the list becomes that OAF device followed by the two
     * DLNA devices.
     */
    @VisibleForTesting
    fun resetSearchedDevices() {
        orderedDevices.clear()
        heyCastDevices?.let(orderedDevices::addAll)
        presentationDevices?.let(orderedDevices::addAll)
        dlnaDevices?.let(orderedDevices::addAll)
    }

    override fun close() {
    }

    @VisibleForTesting
    fun release() {
        // Reading registeredCasts here builds any backend not yet created, then releases each one
        // on the cast thread.
        runOnCastSingleNotBusyThread {
            registeredCasts.forEach { it.release() }
        }
    }

    override fun startCastDevicePage(activityContext: Context) {
        // do nothing.
    }

    override fun autoCast() {
        if (!supportAutoCast) {
            GLog.i(TAG, "autoCast supportAutoCast is false")
            return
        }

        runOnCastSingleNotBusyThread {
            // Automatic casting proceeds only when the system cast service or Miracast is running.
            if (!isSystemCastServiceRunning() && !isMiraCastRunning()) {
                GLog.d(TAG, 3, "autoCast, cast is not running.")
                return@runOnCastSingleNotBusyThread
            }
            registeredCasts.firstOrNull { it.isSupportAutoCast() }?.let { cast ->
                GLog.d(TAG, "autoCast, last=$currentCast, current=$cast")
                // Detaching the old backend before switching keeps the shared
                // remoteControllerListener on a single backend.
                currentCast?.setCastRemoteControllerListener(null)
                this.currentCast = cast
                cast.setCastStateListener(castStateListener)
                cast.setCastRemoteControllerListener(remoteControllerListener)
                cast.autoCast()
            }
        }
    }

    /**
     * Results are cleared synchronously before the asynchronous search starts, so callbacks from
     * the new search merge into empty lists; the listener is replaced, not added.
     */
    override fun startSearch(listener: ICastDeviceSearchListener, needCheckPermission: Boolean) {
        GLog.i(TAG, "startSearch, needCheckPermission=$needCheckPermission")
        this.searchListener = listener
        presentationDevices = null
        heyCastDevices = null
        dlnaDevices = null
        orderedDevices.clear()
        runOnCastSingleNotBusyThread {
            registeredCasts.forEach { cast -> cast.startSearch(needCheckPermission) }
        }
    }

    override fun stopSearch() {
        GLog.i(TAG, "stopSearch")
        // Results that arrive after this still update the per-backend lists but are no longer
        // forwarded.
        this.searchListener = null
        runOnCastSingleNotBusyThread {
            registeredCasts.forEach { it.stopSearch() }
        }
    }

    override fun stopCast(
        fromUser: Boolean,
        changeToMirrorIfNecessary: Boolean,
        castDisconnectCallback: (() -> Unit)?
    ) {
        GLog.i(TAG, "stopCast, currentCast=$currentCast")
        runOnCastSingleNotBusyThread {
            // If either castingDevice or currentCast is null the chain yields null and the error
            // is logged.
            castingDevice?.let { device ->
                currentCast?.let { cast ->
                    cast.stopCast(device, fromUser, changeToMirrorIfNecessary, castDisconnectCallback)
                    // A non-null result on success keeps the elvis branch from logging.
                    Unit
                }
            } ?: GLog.e(TAG, "stopCast castDevice is null")
        }
    }

    override fun isDeviceCasting(castDevice: ICastDevice): Boolean {
        val currentDevice = castingDevice
        // False when there is no current backend or casting device; otherwise the backend compares
        // the queried device with the one being cast.
        val isCasting = currentCast?.let { cast ->
            currentDevice?.let { current -> cast.isDeviceCasting(castDevice, current) }
        } ?: false

        GLog.i(TAG) { "isDeviceCasting, currentCast=$currentCast , castingDevice=${castingDevice?.toLogString()} , castDevice=${castDevice.toLogString()} , isDeviceCasting=$isCasting" }

        return isCasting
    }

    @VisibleForTesting
    fun tryStopCastWhenBackground(isForceStopAdaptiveCast: Boolean) {
        if (!isCasting()) {
            GLog.d(TAG, "ActivityLifecycle onBackground isCasting=false release")
            release()
            return
        }
        val isScreenOn = PowerManagerUtils.isInteractive()
        val isAutoCasting = isCastFromAuto()
        GLog.d(TAG, 3) { "ActivityLifecycle onBackground isAutoCasting=$isAutoCasting isScreenOn=$isScreenOn isForceStopAdaptiveCast = $isForceStopAdaptiveCast" }
        if ((isForceStopAdaptiveCast || isScreenOn) && isAutoCasting) {
            // Stops without a user request and asks to change to mirroring.
            stopCast(false, true)
        }
    }

    @VisibleForTesting
    fun isCastFromAuto(): Boolean {
        return currentCast?.isCastFromAuto() ?: false
    }

    override fun startCast(castDevice: ICastDevice) {
        GLog.i(TAG, "startCast, lastCast=$currentCast")
        runOnCastSingleNotBusyThread {
            // Every backend gets the state listener because the target is chosen from the device's
            // castType; presentation can be picked here even when its feature flag kept it out of
            // registeredCasts.
            registeredCasts.forEach { it.setCastStateListener(castStateListener) }
            currentCast?.setCastRemoteControllerListener(null)
            currentCast = when (castDevice.castType) {
                CastType.HEY_CAST_OAF -> heyOafCast
                CastType.DLNA -> heyDlnaCast
                CastType.PRESENTATION -> presentationCast
            }
            GLog.i(TAG, "startCast, currentCast=$currentCast")
            currentCast?.setCastRemoteControllerListener(remoteControllerListener)
            currentCast?.startCast(castDevice)
        }
    }

    override fun sendAction(action: ICastAction, actionStateCallback: ((actionType: Int, action: ICastAction, result: String?) -> Unit)?) {
        runOnCastSingleNotBusyThread {
            // A CommonAction goes to every registered backend; other actions go only to the
            // current backend and are dropped when there is none.
            if (action is CommonAction<*, *>) {
                for (cast in registeredCasts) {
                    cast.onCastActionHandle(action, actionStateCallback)
                }
            } else {
                currentCast?.onCastActionHandle(action, actionStateCallback)
            }
        }
    }

    override fun setCastSourceAdapter(adapter: ICastSourceAdapter?) {
        runOnCastSingleNotBusyThread {
            // The adapter, null included, is set on all registered backends so whichever becomes
            // current already has it.
            for (cast in registeredCasts) {
                cast.setCastSourceAdapter(adapter)
            }
        }
    }

    override fun getFeature(featureName: String): Boolean {
        // Only the two volume-key interception features are recognized, and they are true only
        // while the casting device is an OAF device; any other name is logged and returns false.
        val condition = featureName == "feature_intercept_on_keycode_volume_down_when_video" ||
            featureName == "feature_intercept_on_keycode_volume_up_when_video"
        if (condition) {
            if (castingDevice?.castType == CastType.HEY_CAST_OAF) {
                return true
            }
        } else {
            GLog.d(TAG, "getFeature not implemented featureName=${featureName}")
        }
        return false
    }

    companion object {
        private const val TAG = "CastServiceOs13"
    }

}
