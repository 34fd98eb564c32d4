/*
 * Tracks an activity's window state (pixel and dp size, orientation, fold state, font scale,
 * multi-window and floating-window mode, primary text color) and tells registered observers when
 * it moves. Each value sits in a ChangedProperty pair of previous and current. One shared
 * AppUiConfig follows the activity, and each observer also gets its own snapshot in
 * observerConfigs. onActivityConfigurationChanged and the floating-window callback set LiveData
 * values whose lifecycle-bound observers call notifyUiChanged, which shifts current into previous,
 * re-reads the activity and calls the observer only if a compared field differs. Registration and
 * removal must run on the main thread.
 */
package com.oplus.gallery.foundation.uikit.responsiveui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.util.DisplayMetrics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.component.responsiveui.ResponsiveUIFeature
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.status.FoldingState
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import java.util.WeakHashMap

class AppUiResponder(val activity: Activity) : ZoomWindowManager.ZoomWindowState,
    IAppUiResponder {

    companion object {
        private const val TAG = "AppUiResponder"
    }

    /**
     * Snapshot of UI state in which each field keeps both the value seen before the last refresh
     * and the value after it; the responder's update methods mutate instances in place.
     */
    class AppUiConfig {

        companion object {
            /**
             * A single instance handed out by emptyAppUiConfig, so every caller gets the same
             * object, whose fields start at their defaults with previous equal to current.
             */
            private val EMPTY = AppUiConfig()

            fun emptyAppUiConfig(): AppUiConfig {
                return EMPTY
            }
        }

        val windowWidth = ChangedProperty(0, 0) //逻辑宽
        val windowHeight = ChangedProperty(0, 0) //逻辑高
        val windowWidthDp = ChangedProperty(0, 0) //dp宽
        val windowHeightDp = ChangedProperty(0, 0) //dp的高
        val orientation = ChangedProperty(Configuration.ORIENTATION_UNDEFINED, Configuration.ORIENTATION_UNDEFINED) //方向
        val fontScale = ChangedProperty(1f, 1f) //字体大小的放大倍数
        val screenMode =
            ChangedProperty(ScreenMode.SMALL, ScreenMode.SMALL) //折叠屏形态，LARGE:开合状态下的折叠屏，SMALL：分立状态下的折叠屏或非折叠屏
        val isInFloatingWindow = ChangedProperty(false, false) //小窗状态
        val isInMultiWindow = ChangedProperty(false, false) //甩动分屏状态
        val accentColor = ChangedProperty(0, 0)

        /**
         * Builds a new instance and copies both previous and current of every field, including the
         * dp sizes, so the result no longer follows later updates of this config.
         */
        fun copy(): AppUiConfig {
            val config = AppUiConfig()
            config.windowWidth.copy(windowWidth)
            config.windowHeight.copy(windowHeight)
            config.orientation.copy(orientation)
            config.screenMode.copy(screenMode)
            config.isInFloatingWindow.copy(isInFloatingWindow)
            config.isInMultiWindow.copy(isInMultiWindow)
            config.fontScale.copy(fontScale)
            config.windowWidthDp.copy(windowWidthDp)
            config.windowHeightDp.copy(windowHeightDp)
            config.accentColor.copy(accentColor)
            return config
        }

        /**
         * True when any field's previous differs from its current; windowWidthDp and
         * windowHeightDp are not checked, so a dp-only change returns false here.
         */
        fun isChanged(): Boolean {
            return windowWidth.isChanged() ||
                    windowHeight.isChanged() ||
                    orientation.isChanged() ||
                    fontScale.isChanged() ||
                    screenMode.isChanged() ||
                    isInFloatingWindow.isChanged() ||
                    isInMultiWindow.isChanged() ||
                    accentColor.isChanged()
        }

        override fun toString(): String {
            return StringBuilder("w:").append(windowWidth)
                .append(",h:").append(windowHeight)
                .append(",orientation:").append(orientation)
                .append(",fontScale:").append(fontScale)
                .append("\n,mode:").append(screenMode)
                .append(",floating:").append(isInFloatingWindow)
                .append("wDp:").append(windowWidthDp)
                .append(",hDp:").append(windowHeightDp)
                .append(",multiWindow:").append(isInMultiWindow)
                .append(",accentColor:").append(accentColor)
                .toString()
        }

        /**
         * Compares only the current values against another config, ignoring previous, and also
         * skips the dp sizes; for example 1080x2400 against 2400x1080 counts as changed.
         */
        fun isChanged(appUiConfig: AppUiConfig): Boolean {
            return windowWidth.current != appUiConfig.windowWidth.current ||
                    windowHeight.current != appUiConfig.windowHeight.current ||
                    orientation.current != appUiConfig.orientation.current ||
                    fontScale.current != appUiConfig.fontScale.current ||
                    screenMode.current != appUiConfig.screenMode.current ||
                    isInFloatingWindow.current != appUiConfig.isInFloatingWindow.current ||
                    isInMultiWindow.current != appUiConfig.isInMultiWindow.current ||
                    accentColor.current != appUiConfig.accentColor.current
        }
    }

    /**
     * One value together with the value it had before the last update; current can be set
     * anywhere, previous only inside this module, and change is judged with !=, that is equals.
     */
    class ChangedProperty<T>(var current: T, previous: T) {
        var previous: T = previous
            internal set

        /**
         * Overwrites both halves from another property while keeping this object's identity.
         */
        internal fun copy(newProperty: ChangedProperty<T>) {
            current = newProperty.current
            previous = newProperty.previous
        }

        fun isChanged(): Boolean {
            return previous != current
        }

        override fun toString(): String {
            return "$previous->$current"
        }
    }

    enum class ScreenMode {
        LARGE, SMALL
    }

    private val zoomWindowManager = ZoomWindowManager(activity.packageName, "javaClass")

    /**
     * Lifecycle of each observer's owner; its keys are what the accent-color path iterates, and
     * weak keys let an entry go once the observer is otherwise unreachable.
     */
    private val observerLifecycles = WeakHashMap<IAppUiObserver, Lifecycle>()
    /**
     * Per-observer snapshot, so each observer's previous reflects what that observer last saw,
     * independent of the shared config and of other observers.
     */
    internal val observerConfigs = WeakHashMap<IAppUiObserver, AppUiConfig>()
    /**
     * onActivityConfigurationChanged flips this on every call, so each call sets a new value and
     * dispatches to the lifecycle-bound observers.
     */
    private val configChangedLiveData = MutableLiveData<Boolean>() //意义无所谓，只需要带状态位

    /**
     * Carries the latest floating-window flag to every registered observer, which passes it into
     * notifyUiChanged.
     */
    private val floatingWindowLiveData = MutableLiveData<Boolean>()

    /**
     * Responder-wide state, refreshed on every configuration or floating-window callback;
     * getCurrentAppUiConfig hands out copies of it.
     */
    internal val config = AppUiConfig()

    /**
     * Declared before the init block, so it is measured before captureConfig reads it; afterwards
     * it is re-measured only when onActivityConfigurationChanged sees an orientation or dp-size
     * change.
     */
    private var windowSize = measureWindowSize()

    private val responsiveUIModel = ResponsiveUIModel(activity, 0, 0)

    init {
        // Seeds the shared config with previous equal to current, so isChanged stays false until
        // the first update.
        captureConfig(config)
        GTrace.trace("registerZoomWindowObserver") {
            zoomWindowManager.registerZoomWindowObserver(this)
        }
    }

    /**
     * Returns the window size in pixels: on Android R and above the bounds of the current window
     * metrics, on earlier versions the metrics of the default display.
     */
    @SuppressLint("NewApi")
    private fun measureWindowSize(): Point {
        val windowSize = Point()
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            val bounds = activity.windowManager.currentWindowMetrics.bounds
            windowSize.x = bounds.width()
            windowSize.y = bounds.height()
        } else {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            windowSize.x = metrics.widthPixels
            windowSize.y = metrics.heightPixels
        }
        return windowSize
    }

    /**
     * Resolves the gColorPrimaryText theme attribute against the activity with 0 as fallback;
     * accentColor stores this value.
     */
    private fun primaryTextColor(): Int {
        return COUIContextUtil.getAttrColor(activity, R.attr.gColorPrimaryText, 0)
    }

    /**
     * Fills every field from the live activity and sets previous to current, giving a baseline
     * that reports no change; used for the shared config and for each new observer's snapshot.
     */
    private fun captureConfig(config: AppUiConfig) {
        config.apply {
            windowWidth.apply {
                current = windowSize.x
                previous = current
            }
            windowHeight.apply {
                current = windowSize.y
                previous = current
            }
            orientation.apply {
                current = activity.resources.configuration.orientation
                previous = current
            }
            screenMode.apply {
                current = if (ResponsiveUIFeature.getFoldingState(activity) == FoldingState.UNFOLD) {
                    ScreenMode.LARGE
                } else {
                    ScreenMode.SMALL
                }
                previous = current
            }
            fontScale.apply {
                current = activity.resources.configuration.fontScale
                previous = current
            }
            isInMultiWindow.apply {
                current = activity.isInMultiWindowMode
                previous = current
            }
            isInFloatingWindow.apply {
                // The floating-window flag comes from the zoom window manager, not from the
                // activity.
                current = zoomWindowManager.isFloatingWindowMode()
                previous = current
            }
            windowWidthDp.apply {
                current = ScreenUtils.getScreenWidthDp(activity.baseContext)
                previous = current
            }
            windowHeightDp.apply {
                current = ScreenUtils.getScreenHeightDp(activity.baseContext)
                previous = current
            }

            accentColor.apply {
                current = primaryTextColor()
                previous = current
            }
        }
    }

    //把当前值记为上一次的值
    internal fun updateLastUIConfig(config: AppUiConfig) {
        GTrace.traceBegin("AppUiResponder.updateLastUIConfig")
        config.apply {
            // Must run before updateNewestUIConfig: after the pair, previous holds the state from
            // before this refresh and current the fresh state, so isChanged reports exactly what
            // moved since the last call.
            orientation.previous = orientation.current
            screenMode.previous = screenMode.current
            isInMultiWindow.previous = isInMultiWindow.current
            isInFloatingWindow.previous = isInFloatingWindow.current
            windowWidth.previous = windowWidth.current
            windowHeight.previous = windowHeight.current
            fontScale.previous = fontScale.current
            windowWidthDp.previous = windowWidthDp.current
            windowHeightDp.previous = windowHeightDp.current
            accentColor.previous = accentColor.current
        }
        GTrace.traceEnd()
    }

    //按当前界面状态刷新当前值，小窗状态为null时保持原值
    internal fun updateNewestUIConfig(isInFloatingWindowMode: Boolean?, config: AppUiConfig) {
        GTrace.traceBegin("AppUiResponder.updateNewestUIConfig")
        config.apply {
            orientation.current = activity.resources.configuration.orientation
            screenMode.current = if (ResponsiveUIFeature.getFoldingState(activity) == FoldingState.UNFOLD) {
                ScreenMode.LARGE
            } else {
                ScreenMode.SMALL
            }
            // Uses the cached windowSize, not a new measurement, so pixel sizes only move after
            // onActivityConfigurationChanged re-measures.
            val size = windowSize
            windowWidth.current = size.x
            windowHeight.current = size.y
            fontScale.current = activity.resources.configuration.fontScale
            // notifyUiChanged passes the floating-window LiveData value here; configuration
            // changes pass null.
            isInFloatingWindow.current = isInFloatingWindowMode ?: isInFloatingWindow.current
            isInMultiWindow.current = activity.isInMultiWindowMode
            windowWidthDp.current = ScreenUtils.getScreenWidthDp(activity.baseContext)
            windowHeightDp.current = ScreenUtils.getScreenHeightDp(activity.baseContext)
            accentColor.current = primaryTextColor()
        }
        GTrace.traceEnd()
    }

    /**
     * Detaches from the zoom window manager and forgets every observer; LiveData observations stay
     * with their owners, but notifyUiChanged then finds no snapshot and does nothing.
     */
    fun finish() {
        zoomWindowManager.unregisterZoomWindowObserver(this)
        observerLifecycles.clear()
        observerConfigs.clear()
    }

    /**
     * Returns a copy, so callers cannot change the shared config through it.
     */
    override fun getCurrentAppUiConfig(): AppUiConfig {
        return config.copy()
    }

    fun onActivityConfigurationChanged(newConfig: Configuration) {
        // Only an orientation or dp-size change forces a new pixel measurement; for example, a
        // change of font scale alone keeps the cached size.
        val isAppUiConfigChanged =
            config.orientation.current != newConfig.orientation ||
                    config.windowWidthDp.current != ScreenUtils.getScreenWidthDp(activity.baseContext) ||
                    config.windowHeightDp.current != ScreenUtils.getScreenHeightDp(activity.baseContext)
        GLog.d(TAG, "isAppUiConfigChanged: isAppUiConfigChanged:${isAppUiConfigChanged}")

        if (isAppUiConfigChanged) {
            windowSize = measureWindowSize()
        }

        // Rebuilds the responsive layout model with the current dp size on every call.
        responsiveUIModel.rebuild(
            ScreenUtils.getScreenWidthDp(activity.baseContext),
            ScreenUtils.getScreenHeightDp(activity.baseContext)
        )

        // Flips the value: unset or false becomes true, true becomes false. Setting it on the main
        // thread dispatches at once to observers whose owners are active.
        configChangedLiveData.value = configChangedLiveData.value != true
        config.apply {
            // Compares against the shared config, which still holds the color from the previous
            // refresh; if the theme color moved, every registered observer is notified directly,
            // including those whose owners are not active.
            val isAccentColorChanged = accentColor.current != primaryTextColor()
            GLog.d(TAG, "isAccentColorChanged : $isAccentColorChanged")
            if (isAccentColorChanged) {
                for ((observer, _) in observerLifecycles.entries) {
                    notifyUiChanged(observer)
                }
            }
        }
        // The shared config is refreshed last, after observers were handled, and null keeps its
        // floating-window flag.
        updateLastUIConfig(config)
        updateNewestUIConfig(null, config)
    }

    /**
     * Publishes the flag first so active observers refresh with it, then records it in the shared
     * config.
     */
    override fun onFloatingWindowStateChanged(isFloatingWindowMode: Boolean) {
        floatingWindowLiveData.value = isFloatingWindowMode
        updateLastUIConfig(config)
        updateNewestUIConfig(isFloatingWindowMode, config)
    }

    /**
     * Must be called on the main thread; a second registration of the same observer returns
     * without adding new observations.
     */
    override fun registerAppUiObserver(owner: LifecycleOwner, observer: IAppUiObserver) {
        ThreadUtils.assertInMainThread()
        if (observerConfigs.containsKey(observer)) {
            return
        }
        // The snapshot starts from the live state with previous equal to current, so the first
        // notification reports only changes made after registration.
        observerConfigs[observer] = AppUiConfig().also { captureConfig(it) }

        // LiveData delivers only while the owner is at least started, replays the latest value
        // when the owner becomes active, and drops the observer when the owner is destroyed;
        // before the first configuration change this LiveData has no value to replay.
        configChangedLiveData.observe(owner) {
            notifyUiChanged(observer)
        }
        floatingWindowLiveData.observe(owner) { isFloatingWindow ->
            notifyUiChanged(observer, isFloatingWindow)
        }
        observerLifecycles[observer] = owner.lifecycle
    }

    /**
     * Drops the snapshot and lifecycle; the LiveData observations stay until the owner is
     * destroyed, but notifyUiChanged then returns the empty config without calling the observer.
     */
    override fun unregisterAppUiObserver(observer: IAppUiObserver) {
        ThreadUtils.assertInMainThread()
        observerConfigs.remove(observer)
        observerLifecycles.remove(observer)
    }

    /**
     * Refreshes one observer's own snapshot and calls onAppUiStateChanged only if a compared field
     * moved since that observer's last refresh. Example: registered in portrait, then rotated,
     * previous is portrait and current landscape, so the callback fires; an immediate second call
     * sees landscape on both sides and stays silent. Returns the snapshot, or the shared empty
     * config for an unknown observer.
     */
    internal fun notifyUiChanged(observer: IAppUiObserver, isInFloatingWindowMode: Boolean? = null): AppUiConfig =
        GTrace.trace("AppUiResponder.notifyUiChanged") {
            val observerConfig = observerConfigs[observer] ?: return@trace AppUiConfig.emptyAppUiConfig()
            updateLastUIConfig(observerConfig)
            updateNewestUIConfig(isInFloatingWindowMode, observerConfig)
            if (observerConfig.isChanged()) {
                observer.onAppUiStateChanged(observerConfig)
            }
            observerConfig
        }
}
