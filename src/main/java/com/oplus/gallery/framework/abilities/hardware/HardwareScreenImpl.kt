/*
 * Implements the screen ability: window keep-screen-on and color-mode changes, brightness mode
 * switching, brighten sessions and brightness listeners. For brightness, two config flags, each
 * read once, pick one of three switcher kinds. The switcher made active by enableBrightnessMode is
 * kept in a shared field until clearBrightnessMode drops it. The color-mode path maps a pixel type
 * to a hidden ActivityInfo constant read by reflection and returns the previous mode so the caller
 * can restore it. Session, EDR and callback calls all go to one BrightenSessionManager that is
 * created on first use, and listeners go to addon managers.
 */
package com.oplus.gallery.framework.abilities.hardware

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.SurfaceControl
import android.view.Window
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.hardware.hdr.BrightenSessionManager
import com.oplus.gallery.framework.abilities.hardware.localhdr.LocalHdrConfig
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback
import android.os.PowerManager
import com.oplus.gallery.addon.os.PowerManagerWrapper
import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.addon.IBrightnessHdrSdrListener
import com.oplus.gallery.addon.IBrightnessScaleListener
import com.oplus.gallery.framework.abilities.hardware.IScreen.BrightnessMode
import com.oplus.gallery.framework.abilities.hardware.IScreen.IBrightenUniformityOperator
import com.oplus.gallery.framework.abilities.hardware.IScreen.WindowPixelType

/**
 * 屏幕硬件能力实现：亮度模式切换、窗口色彩模式调整以及提亮会话管理。
 */
class HardwareScreenImpl(val context: Context, private val configAbility: IConfigSetterAbility?) : IScreen {
    /**
     * The switcher currently applied. enableBrightnessMode sets it and clearBrightnessMode resets
     * it to null, both under this instance's lock, but as a public var it can also be written from
     * outside those methods.
     */
    var brightnessModeSwitcher: IBrightnessModeSwitcher? = null

    /**
     * Deferred so the manager and its config reads are only built when a session, EDR or callback
     * method first runs.
     */
    private val brightenSessionManagerLazy: Lazy<BrightenSessionManager> = lazy {
        BrightenSessionManager(configAbility)
    }

    val brightenSessionManager: BrightenSessionManager
        get() = brightenSessionManagerLazy.value

    /**
     * Without a config ability, remote local-HDR config is not checked at all.
     */
    override fun onLoadData() {
        configAbility?.let { LocalHdrConfig.checkRemoteXml(configAbility) }
    }

    /**
     * Read once per instance, so config changes after the first read are not seen; a null config
     * ability counts as unsupported.
     */
    private val backlightOptimizeSupportedLazy: Lazy<Boolean> = lazy {
        configAbility?.getBooleanConfig("feature_is_support_backlight_optimize", false) ?: false
    }

    @VisibleForTesting
    internal val isBacklightOptimizeSupported: Boolean
        get() = backlightOptimizeSupportedLazy.value

    private val autoBrightnessAnimationSupportedLazy: Lazy<Boolean> = lazy {
        configAbility?.getBooleanConfig("feature_is_support_auto_brightness_animation", false) ?: false
    }

    @VisibleForTesting
    internal val isAutoBrightnessAnimationSupported: Boolean
        get() = autoBrightnessAnimationSupportedLazy.value

    /**
     * Hidden ActivityInfo field read by reflection; when it is absent the failure is logged and -1
     * is cached, which later callers read as "no such mode".
     */
    private val defaultCustomModeLazy: Lazy<Int> = lazy {
        val result = kotlin.runCatching {
            val field = ActivityInfo::class.java.getDeclaredField("COLOR_MODE_DEFAULT_SURFACE10BIT")
            field.getInt(null)
        }
        if (result.isFailure) {
            GLog.w(TAG, "get default custom mode fail, return invalid value!")
        }
        result.getOrDefault(-1)
    }

    private val wcgCustomModeLazy: Lazy<Int> = lazy {
        val result = kotlin.runCatching {
            val field = ActivityInfo::class.java.getDeclaredField("COLOR_MODE_WIDECOLORGAMUT_SURFACE10BIT")
            field.getInt(null)
        }
        if (result.isFailure) {
            GLog.w(TAG, "get wcg custom mode fail, return invalid value!")
        }
        result.getOrDefault(-1)
    }

    /**
     * Fixed priority: backlight optimization beats auto-brightness animation, and the
     * window-layout-params switcher is the fallback. For example, with both flags true the
     * backlight switcher is chosen. A new object is built on every call, so the comparison in
     * enableBrightnessMode sees a change unless the switcher class defines its own equality.
     */
    @VisibleForTesting
    internal fun findSuitableBrightnessModeSwitcher(
        window: Window,
        mode: BrightnessMode,
        context: Context
    ): IBrightnessModeSwitcher {
        return if (isBacklightOptimizeSupported) {
            BackLightOptimizeBrightnessModeSwitcher(mode)
        } else if (isAutoBrightnessAnimationSupported) {
            AutoBrightnessAnimationBrightnessModeSwitcher(configAbility, mode, context)
        } else {
            WindowLayoutParamsBrightnessModeSwitcher(configAbility, window)
        }
    }

    private val brightenUniformityOperatorLazy: Lazy<IBrightenUniformityOperator> = lazy {
        object : IBrightenUniformityOperator {
            /**
             * Logged at first read only; a null config ability gives null here, mapped to false
             * below.
             */
            val brightenUniformitySupportLazy: Lazy<Boolean> = lazy {
                val result = configAbility?.getBooleanConfig(
                    "is_support_brighten_uniformity",
                    false
                )
                GLog.w(TAG, "[isSupportBrightenUniformity]: $result")
                result ?: false
            }

            /**
             * Only the enabling case acts, using CAMERA mode; shouldEnable=false does nothing, so
             * turning off must go through detachBrightenUniformity.
             */
            override fun attachBrightenUniformity(window: Window, shouldEnable: Boolean) {
                if (!isSupportBrightenUniformity()) return
                GLog.d(TAG) { "[attachBrightenUniformity] shouldEnable=$shouldEnable" }
                if (shouldEnable) {
                    enableBrightnessMode(window, BrightnessMode.CAMERA)
                }
            }

            /**
             * RESET disables the active switcher before dropping it, while CLEAR only forgets it
             * and leaves the brightness state that switcher applied.
             */
            override fun detachBrightenUniformity(detachOperate: IBrightenUniformityOperator.DetachOperate) {
                if (!isSupportBrightenUniformity()) return
                GLog.d(TAG) { "[detachBrightenUniformity] detachOperator=$detachOperate" }
                when (detachOperate) {
                    IBrightenUniformityOperator.DetachOperate.RESET -> clearBrightnessMode(
                        IScreen.ClearBrightnessMode.RESET
                    )
                    IBrightenUniformityOperator.DetachOperate.CLEAR -> clearBrightnessMode(
                        IScreen.ClearBrightnessMode.CLEAR
                    )
                    else -> Unit
                }
            }

            override fun isSupportBrightenUniformity(): Boolean = brightenUniformitySupportLazy.value
        }
    }

    override fun getBrightenUniformityOperator(): IBrightenUniformityOperator = brightenUniformityOperatorLazy.value

    override fun setKeepScreenOn(window: Window, isKeepScreenOn: Boolean) {
        GLog.d(TAG) { "[setKeepScreenOn] isKeepScreenOn: $isKeepScreenOn" }
        if (isKeepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Example: a window in mode 0 asked for WCG_10BIT is switched to the reflected wide-gamut
     * value and 0 is returned. A window already in either 10-bit mode returns null. When a
     * constant is missing (-1), the window is left alone, and the old mode is still compared
     * against -1.
     */
    override fun adjustWindowPixelTypeIfNeed(window: Window, modeType: WindowPixelType): Int? {
        GLog.d(TAG, "[adjustWindowPixelFormatTypeIfNeed] modeType: $modeType")
        val oldColorMode = window.colorMode
        val colorModeValue = requestColorModeValue(modeType)
        // Skipping the write when -1 keeps an unknown value out of Window.colorMode; skipping it
        // when already equal avoids a needless update.
        if (colorModeValue != -1 && window.colorMode != colorModeValue) {
            window.colorMode = colorModeValue
        }
        // 原色彩模式不是 10bit 自定义模式时返回，供调用方恢复
        if (oldColorMode != wcgCustomModeLazy.value && oldColorMode != defaultCustomModeLazy.value) {
            return oldColorMode
        }
        return null
    }

    /**
     * Shares the instance lock with the disable and clear methods so swaps of the active switcher
     * do not interleave. The old switcher is disabled before it is replaced so two kinds are not
     * applied at once. Camera brightness is enabled before enable(), and only when requested.
     */
    @Synchronized
    override fun enableBrightnessMode(window: Window, mode: BrightnessMode, enableCamera: Boolean) {
        val appContext = window.context.applicationContext
        val switcher = findSuitableBrightnessModeSwitcher(window, mode, appContext)
        val needChangeSwitcher = switcher != brightnessModeSwitcher
        GLog.d(TAG, "[enableBrightnessMode] window: $window, mode: $mode, shouldChangeSwitcher=$needChangeSwitcher")

        if (needChangeSwitcher) {
            GLog.d(TAG) { "[enableBrightnessMode] change switcher, old=$brightnessModeSwitcher, new=$switcher" }
            brightnessModeSwitcher?.disable()
            brightnessModeSwitcher = switcher
        }

        if (enableCamera) brightnessModeSwitcher?.enableCameraBrightness()
        brightnessModeSwitcher?.enable()
    }

    /**
     * Disables a newly selected switcher rather than the stored one, and leaves
     * brightnessModeSwitcher set, so a later clearBrightnessMode with RESET will disable again.
     */
    @Synchronized
    override fun disableBrightnessEnhanceMode(window: Window, mode: BrightnessMode) {
        val appContext = window.context.applicationContext
        val switcher = findSuitableBrightnessModeSwitcher(window, mode, appContext)

        GLog.d(TAG) { "[clearBrightnessEnhanceMode] window: $window, mode: $mode" }
        switcher.disable()
    }

    /**
     * In RESET, camera brightness is turned off before the general disable. Every mode ends with
     * the reference dropped, so the next enable starts a new switcher without disabling anything.
     */
    @Synchronized
    override fun clearBrightnessMode(clearMode: IScreen.ClearBrightnessMode, disableCamera: Boolean) {
        GLog.d(TAG, "[clearBrightnessMode] switcher: $brightnessModeSwitcher")
        if (IScreen.ClearBrightnessMode.RESET == clearMode) {
            if (disableCamera) brightnessModeSwitcher?.disableCameraBrightness()
            brightnessModeSwitcher?.disable()
        }
        brightnessModeSwitcher = null
    }

    @VisibleForTesting
    internal fun requestColorModeValue(modeType: WindowPixelType): Int {
        return when (modeType) {
            WindowPixelType.DEFAULT_10BIT -> {
                defaultCustomModeLazy.value
            }
            WindowPixelType.WCG_10BIT -> {
                wcgCustomModeLazy.value
            }
        }
    }

    /**
     * Each of these delegations forces creation of the lazily built session manager.
     */
    override fun createBrightenSession(scene: IScreen.BrightenScene): IBrightenSession {
        return brightenSessionManager.createBrightenSession(scene)
    }

    override fun getDefaultEdrRate(scene: IScreen.EdrScene): Int {
        return brightenSessionManager.getDefaultEdrRate(scene)
    }

    override fun notifyBrightenSessionEvent(surfaceControl: SurfaceControl?, event: IBrightenSession.SessionEvent) {
        brightenSessionManager.notifyBrightenSessionEvent(surfaceControl, event)
    }

    override fun adjustEdrEnterRateTemporary(
        scene: IScreen.EdrScene,
        rate: Int,
        duration: Long
    ): Boolean {
        // Uses the context given to this ability, not a window's context.
        return brightenSessionManager.adjustEdrEnterRateTemporary(context, scene, rate, duration)
    }

    /**
     * Brightness-scale listeners go to the display-event singleton, while HDR/SDR listeners below
     * go through HdrSdrManager with delivery on the main executor.
     */
    override fun registerBrightnessScaleListener(listener: IBrightnessScaleListener) =
        DisplayEventReceiverManager.instance.registerBrightnessScaleListener(listener)

    override fun unregisterBrightnessScaleListener(listener: IBrightnessScaleListener) =
        DisplayEventReceiverManager.instance.unregisterBrightnessScaleListener(listener)

    override fun registerBrightnessHdrSdrListener(listener: IBrightnessHdrSdrListener) =
        hdrSdrManager.registerBrightnessScaleListener(context.mainExecutor, listener)

    override fun unregisterBrightnessHdrSdrListener(listener: IBrightnessHdrSdrListener) =
        hdrSdrManager.unregisterBrightnessScaleListener(listener)

    /**
     * Recomputed on every access: it looks up the default display again and may pass null when
     * DisplayManager is unavailable.
     */
    private val hdrSdrManager: HdrSdrManager
        get() = HdrSdrManager.getInstance(
            context.getSystemService(DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
        )

    override fun registerBrightenSessionCallback(
        surfaceControl: SurfaceControl,
        callback: IBrightenSessionCallback
    ) {
        brightenSessionManager.registerBrightenSessionCallback(surfaceControl, callback)
    }

    override fun unRegisterBrightenSessionCallback(
        surfaceControl: SurfaceControl,
        callback: IBrightenSessionCallback
    ) {
        brightenSessionManager.unRegisterBrightenSessionCallback(surfaceControl, callback)
    }

    /**
     * Goes through the lazy getter, so it creates the manager if no session call has happened yet.
     */
    fun close() {
        brightenSessionManager.close()
    }

    companion object {
        const val TAG = "HardwareScreenImpl"
    }
}

/**
 * Fallback maximum, returned whenever the real setting cannot be read.
 */
@VisibleForTesting
const val DEFAULT_SYS_MAX_SCREEN_BRIGHTNESS = 255

/**
 * A null context or missing PowerManager gives 255 without logging; an exception thrown by the
 * wrapper is logged and also gives 255.
 */
@VisibleForTesting
fun loadSysRealMaxScreenBrightness(context: Context?) = runCatching {
    (context?.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.let {
        PowerManagerWrapper.getMaximumScreenBrightnessSetting(it)
    } ?: DEFAULT_SYS_MAX_SCREEN_BRIGHTNESS
}.onFailure {
    GLog.w("HardwareScreenImpl", "[loadMaxScreenBrightness] $it", it)
}.getOrDefault(DEFAULT_SYS_MAX_SCREEN_BRIGHTNESS)
