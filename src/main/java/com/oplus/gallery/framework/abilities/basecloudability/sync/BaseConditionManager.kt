/*
 * Decides whether cloud sync may run by tracking validated mobile and Wi-Fi networks, power-save
 * mode, battery level, device temperature, which apps are on top, and a set of caller tags that
 * block sync. Network, broadcast and lifecycle callbacks feed `checkState` and `refreshAppState`,
 * which store the new values and notify the subclass through `onStateChange` or
 * `handleSpeedLimit`. `checkState` also starts or finishes the `SyncConditionService` job.
 * `checkInit` must run first: it registers all listeners and seeds the state. `release`
 * unregisters them, cancels the 10-second background polling and resets the nullable fields, so
 * the next check treats every value as changed.
 */
package com.oplus.gallery.framework.abilities.basecloudability.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.RemoteException
import android.text.format.DateUtils
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.heytap.addon.app.OplusStatusBarManager
import com.oplus.gallery.addon.app.OplusActivityManagerWrapper
import com.oplus.gallery.addon.app.OplusAppInfoWrapper
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.basecloudability.utils.BaseCloudStatusPref
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 同步条件管理基类
 *
 */
abstract class BaseConditionManager(private val context: Context) {

    /**
     * 移动数据是否可用
     */
    @Volatile
    var mobileDataEnable = false

    /**
     * Main-looper handler that holds only the delayed `refreshRunnable`; `refreshAppState` and
     * `release` cancel pending posts through it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 温度状态
     */
    @VisibleForTesting
    enum class TemperatureState(val allow: Boolean, val showTipsWhenNotAllow: Boolean) {
        /** 允许同步 */
        ALLOW(true, true),

        /** 不允许进行同步且要显示提示 */
        NOT_ALLOW_AND_SHOW(false, true),

        /** 不允许进行同步且不显示提示 */
        NOT_ALLOW_AND_HIDE(false, false)
    }

    /**
     * Called from `refreshAppState` under `lock`, and only when the limit-speed flag differs from
     * the stored one. Because the stored value starts as null, the first refresh after init or
     * release always calls it, even with false.
     */
    abstract fun handleSpeedLimit(limitSpeed: Boolean)

    /**
     * 温度限制配置
     */
    data class TemperatureLimitConfig(
        val priority: TemperatureLimitPriority,
        val showTipsWhenNotAllow: Boolean = true
    )

    /**
     * Hysteresis bounds: above `maxTemperatureAllow` sync is refused, and it is allowed again only
     * at or below `minTemperatureRetry`. With HIGH, a device that reached 43 stays refused at 40
     * until it cools to 38.
     */
    enum class TemperatureLimitPriority(val maxTemperatureAllow: Float, val minTemperatureRetry: Float) {
        HIGH(42f, 38f),
        LOW(40f, 38f)
    }

    /**
     * Serialises `checkInit`, `release` and `refreshAppState`, so a refresh cannot interleave with
     * setup or teardown.
     */
    private val lock: Any = Any()

    /**
     * Guarded by its own monitor, not `lock`. Any tag present means sync is disallowed.
     */
    private val disallowSyncTags: MutableSet<String> = mutableSetOf<String>()

    /**
     * Holds the Wi-Fi validated flag, not just connectivity; `networkListener` updates it.
     */
    @Volatile
    var wifiDataEnable = false

    /**
     * Set under `lock` by `checkInit` and cleared by `release`. `refreshAppState(autoSync = true)`
     * returns early while it is false, which stops the polling chain after release.
     */
    @Volatile
    var initialized = false

    /**
     * 是否处于省电模式
     * */
    @Volatile
    var powerSaveEnable: Boolean = false

    /**
     * 低电量
     */
    @Volatile
    var lowBattery: Boolean? = null

    /**
     * 电量 < 20,不充电
     */
    @Volatile
    var littleLowBatteryNotCharging: Boolean? = null

    /**
     * 抛出注册的温度状态，当为null 时，说明没收到该状态改变，可以不用发SyncConditionService#scheduleJob
     */
    @Volatile
    var temperatureState: TemperatureState? = null

    /**
     * 记录最新的[TemperatureState]当前是由哪个[TemperatureLimitConfig]产生，若发生更换，则需要重置[everOverLimitTemperature]
     */
    @Volatile
    var currentTemperatureLimitConfig: TemperatureLimitConfig? = null

    /**
     * 温度模块是否在上次是否出现过超过温度阈值
     */
    @Volatile
    var everOverLimitTemperature = true

    /**
     * Null until the first refresh after init or release, so that refresh always counts as a
     * change.
     */
    @Volatile
    var externalAppForegroundLimitSpeed: Boolean? = null

    /**
     * Null until the first refresh, so that refresh always triggers `onStateChange`, even when the
     * value is false.
     */
    @Volatile
    var externalAppForegroundStopSync: Boolean? = null

    /**
     * Posted to the main thread, it hops to IO and calls `refreshAppState` with `autoSync` true,
     * so a post that fires after `release` does nothing.
     */
    private val refreshRunnable = Runnable {
        AppScope.launch(Dispatchers.IO) {
            refreshAppState()
        }
    }

    /**
     * Each helper compares only the validated flag against the stored one, then rechecks battery
     * and temperature on the listener's own thread.
     */
    private val networkListener = object : NetworkMonitor.NetworkListener {
        fun onMobileNetworkChange(
            networkEnable: Boolean,
            networkValidated: Boolean,
            bluetoothTethering: Boolean,
            usbTethering: Boolean
        ) {
            // Example: the type is MOBILE but `isMobileValidated()` returns false, so the stored
            // value becomes false even though mobile data is the active type.
            if (mobileDataEnable != networkValidated) {
                fun run() {
                    GLog.d(
                        LOG_NAME,
                        "onMobileNetworkChange mobileDataEnable:${mobileDataEnable} networkValidated:$networkValidated"
                    )
                    mobileDataEnable = networkValidated
                    checkState(
                        stateFlag = ALL_CHECK_STATE_FLAG,
                        force = false
                    )
                }
                ::run.invoke()
            }
        }

        fun onWifiDataChange(wifiEnable: Boolean, wifiValidated: Boolean) {
            if (wifiDataEnable != wifiValidated) {
                fun run() {
                    GLog.d(
                        LOG_NAME,
                        "onWifiDataChange wifiDataEnable:${wifiDataEnable} wifiValidated:$wifiValidated"
                    )
                    wifiDataEnable = wifiValidated
                    checkState(
                        stateFlag = ALL_CHECK_STATE_FLAG,
                        force = false
                    )
                }
                ::run.invoke()
            }
        }

        // Both validated flags are queried whatever the connection type, so each helper refreshes
        // its own flag. The final `checkState` runs even when neither changed, and it reschedules
        // only if battery or temperature readings differ from the stored ones.
        override fun onNetworkChange(type: NetworkMonitor.ConnectType, validated: Boolean) {
            onMobileNetworkChange(type == NetworkMonitor.ConnectType.MOBILE, NetworkMonitor.isMobileValidated(), false, false)
            onWifiDataChange(type == NetworkMonitor.ConnectType.WIFI, NetworkMonitor.isWifiValidated())
            GLog.d(LOG_NAME, "onNetworkChange")
            checkState(
                stateFlag = ALL_CHECK_STATE_FLAG,
                force = false
            )
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                //android.os.action.POWER_SAVE_MODE_CHANGED
                PowerManager.ACTION_POWER_SAVE_MODE_CHANGED -> {
                    fun run() {
                        val powerSaveModel = PowerManagerUtils.isPowerSaveMode()
                        GLog.d(
                            LOG_NAME,
                            "onReceive ACTION_POWER_SAVE_MODE_CHANGED powerSaveModel:$powerSaveModel"
                        )
                        // The comparison happens before the assignment, so `onStateChange` runs
                        // only when the mode actually flips.
                        val shouldUpdate = powerSaveModel != powerSaveEnable
                        powerSaveEnable = powerSaveModel
                        if (shouldUpdate) {
                            AppScope.launch(Dispatchers.IO) {
                                onStateChange()
                            }
                        }
                    }
                    ::run.invoke()
                }

                // A camera state broadcast forces an immediate app-state refresh;
                // `refreshAppState` cancels any pending delayed refresh first.
                ACTION_CAMERA_STATE -> {
                    fun run() {
                        GLog.d(LOG_NAME, "onReceive ACTION_CAMERA_STATE")
                        AppScope.launch(Dispatchers.IO) {
                            refreshAppState()
                        }
                    }
                    ::run.invoke()
                }
            }
        }
    }

    /**
     * `stateFlag` 2 equals `TEMPERATURE_CHECK_STATE_FLAG` (1 shl 1). Only temperature is rechecked
     * because `temperatureLimitConfig` switches between HIGH and LOW with the foreground state.
     */
    private val activityLifecycleListener = object : LifecycleListenerAdapter() {

        override fun onForeground() {
            GLog.d(LOG_NAME, "onForeground")
            AppScope.launch(Dispatchers.IO) {
                checkState(
                    stateFlag = 2,
                    force = false
                )
            }
        }

        override fun onBackground() {
            GLog.d(LOG_NAME, "onBackground")
            AppScope.launch(Dispatchers.IO) {
                checkState(
                    stateFlag = 2,
                    force = false
                )
            }
        }
    }

    /**
     * With `force` true, `checkState` stores the readings and reruns `onStateChange` and the job
     * decision even when nothing changed.
     */
    fun checkBatteryAndTemperatureState(
        force: Boolean = false
    ) {
        checkState(
            stateFlag = BATTERY_CHECK_STATE_FLAG or TEMPERATURE_CHECK_STATE_FLAG,
            force = force
        )
    }

    /**
     * Invoked on IO from several paths. Inside `refreshAppState` it runs synchronously while
     * `lock` is held.
     */
    @WorkerThread
    abstract fun onStateChange()

    /**
     * `initState` passes false to bypass the `initialized` guard. Its coroutine waits on `lock`
     * until `checkInit` finishes.
     */
    @WorkerThread
    fun refreshAppState(autoSync: Boolean = true) {
        synchronized(lock) {
            if (autoSync && !initialized) {
                GLog.d(
                    LOG_NAME,
                    "[refreshAppState] ConditionManager release, no need to refreshAppState"
                )
                return
            }

            // Cancelling here and re-posting at the end keeps at most one pending refresh. The
            // quota entry added with the post is removed under the same tag.
            if (mainHandler.hasCallbacks(refreshRunnable)) {
                mainHandler.removeCallbacks(refreshRunnable)
                LongBgTaskQuotaManager.remove(context, "$LOG_NAME.refreshAppState post delayed")
            }

            // 获取前台及亮屏状态
            val isForeground = ActivityLifecycle.isRunningForeground()
            val isInteractive = PowerManagerUtils.isInteractive()
            var newExternalAppForegroundLimitSpeed = false
            var newExternalAppForegroundStopSync = false
            // Other apps are inspected only when the gallery is in the background and the screen
            // is on. Otherwise both flags are computed as false, which clears any earlier limit.
            if (!isForeground && isInteractive) {
                try {
                    // Any failure here leaves both flags false, so no limit applies.
                    val appInfos: List<OplusAppInfoWrapper> = OplusActivityManagerWrapper().getAllTopAppInfos()
                    newExternalAppForegroundLimitSpeed = checkExternalAppLimitSpeed(appInfos)
                    newExternalAppForegroundStopSync = checkExternalAppStopSync(appInfos)
                } catch (e: Throwable) {
                    GLog.e(LOG_NAME, "refreshAppState error:", e)
                }
            }

            GLog.d(LOG_NAME) {
                "[refreshAppState] isForeground:$isForeground" +
                    ", isInteractive:$isInteractive" +
                    ", externalAppForegroundLimitSpeed:$newExternalAppForegroundLimitSpeed" +
                    ", externalAppForegroundStopSync:${newExternalAppForegroundStopSync}"
            }

            // 限速状态变化时交由子类处理
            if (newExternalAppForegroundLimitSpeed != externalAppForegroundLimitSpeed) {
                externalAppForegroundLimitSpeed = newExternalAppForegroundLimitSpeed
                // The subclass runs this while `lock` is held, so it must not call back into
                // `checkInit`, `release` or `refreshAppState` on another thread and wait for it.
                handleSpeedLimit(newExternalAppForegroundLimitSpeed)
            }
            // 停止同步状态变化时通知上层
            if (newExternalAppForegroundStopSync != externalAppForegroundStopSync) {
                externalAppForegroundStopSync = newExternalAppForegroundStopSync
                onStateChange()
            }

            // Polling continues every `REFRESH_APP_STATE_DELAY` only while not in the foreground.
            // A foreground refresh schedules nothing, so the chain stops there.
            if (!isForeground) {
                LongBgTaskQuotaManager.add(
                    context,
                    "$LOG_NAME.refreshAppState post delayed"
                )
                mainHandler.postDelayed(refreshRunnable, REFRESH_APP_STATE_DELAY)
            }
        }
    }

    /**
     * Returns true at the first top app that is either third party while the status bar reports a
     * full-screen top window, or listed in `stopSyncPackages`. An empty list gives false.
     */
    @Throws(RemoteException::class)
    private fun checkExternalAppStopSync(appInfos: List<OplusAppInfoWrapper>): Boolean {
        appInfos.forEach {
            when {
                (PackageInfoUtils.isThirdParty(it.appInfo) &&
                    OplusStatusBarManager().topIsFullscreen) -> {
                    GLog.d(LOG_NAME) { "[checkExternalAppStopSync] fullscreen third party" }
                    return true
                }

                (it.appInfo.packageName in stopSyncPackages) -> {
                    GLog.d(LOG_NAME) { "[checkExternalAppStopSync] ${it.appInfo.packageName} in STOP_SYNC_PACKAGE_LIST" }
                    return true
                }
            }
        }

        return false
    }

    /**
     * Looser than the stop-sync check: any third-party top app limits speed, whether or not it is
     * full screen.
     */
    private fun checkExternalAppLimitSpeed(appInfos: List<OplusAppInfoWrapper>): Boolean {
        appInfos.forEach {
            when {
                (PackageInfoUtils.isThirdParty(it.appInfo)) -> {
                    GLog.d(LOG_NAME) { "[checkExternalAppLimitSpeed] third party" }
                    return true
                }

                (it.appInfo.packageName in limitSpeedPackages) -> {
                    GLog.d(LOG_NAME) { "[checkExternalAppLimitSpeed] ${it.appInfo.packageName} in LIMIT_SPEED_PACKAGE_LIST" }
                    return true
                }
            }
        }

        return false
    }

    /**
     * 检查电量、温度状态，有变化时通知上层并调度同步条件任务
     *
     * @param stateFlag 需要检查的状态标记，具体可见[BATTERY_CHECK_STATE_FLAG]和[TEMPERATURE_CHECK_STATE_FLAG]
     * @param force 是否强制重新检查
     */
    private fun checkState(
        stateFlag: Int,
        force: Boolean
    ) {
        // Bit 1 selects battery and bit 2 selects temperature. The method only stores values and
        // sets `needRescheduleEntryTask` when something changed or `force` is set.
        GLog.d(LOG_NAME) { "[checkState] stateFlag: $stateFlag" }

        var needRescheduleEntryTask = false
        if ((stateFlag and BATTERY_CHECK_STATE_FLAG) != 0) {
            val batteryLevel = BatteryStatusUtil.getBatteryLevel(context)
            val isCharging = BatteryStatusUtil.isBatteryInCharging(false)
            // Example: level 15 and not charging gives low false and little-low true. The same
            // level while charging gives both false. Level 5 while charging gives low true and
            // little-low false.
            val newLowBattery = batteryLevel < 10
            val newLittleLowBatteryNotCharging = if (isCharging) false else batteryLevel < 20
            // After `release` the stored values are null, so the first check always counts as a
            // change.
            if (force ||
                newLowBattery != lowBattery ||
                newLittleLowBatteryNotCharging != littleLowBatteryNotCharging
            ) {
                lowBattery = newLowBattery
                littleLowBatteryNotCharging = newLittleLowBatteryNotCharging
                needRescheduleEntryTask = true
                GLog.d(LOG_NAME) {
                    "[checkState] lowBattery: $newLowBattery" +
                        " littleLowBatteryNotCharging: $newLittleLowBatteryNotCharging" +
                        " batteryLevel: $batteryLevel" +
                        " isCharging: $isCharging"
                }
            }
        }

        if ((stateFlag and TEMPERATURE_CHECK_STATE_FLAG) != 0) {
            val newTemperatureState = checkTemperatureState()
            if (force || newTemperatureState != temperatureState) {
                temperatureState = newTemperatureState
                needRescheduleEntryTask = true
                GLog.d(LOG_NAME) {
                    "[checkState] temperatureState: $newTemperatureState"
                }
            }
        }

        // Temperature takes precedence: a disallowing state calls `scheduleJob(context)` and skips
        // the battery branch. Otherwise, low battery schedules with true, and only when neither
        // applies is the job finished. A null `temperatureState`, when only battery has been
        // checked, skips the temperature branch.
        if (needRescheduleEntryTask) {
            AppScope.launch(Dispatchers.IO) {
                onStateChange()
                temperatureState?.let {
                    if (!it.allow) {
                        SyncConditionService.scheduleJob(context)
                        return@launch
                    }
                }
                if (littleLowBatteryNotCharging == true || lowBattery == true) {
                    SyncConditionService.scheduleJob(context, true)
                } else {
                    SyncConditionService.finishJob(context)
                }
            }
        }
    }

    /**
     * True only when the stored time is in the past and less than 43,200,000 ms (12 h) ago. A
     * stored time in the future gives false.
     */
    fun canIgnoreSavePowerAndHighTemp(): Boolean {
        val now = System.currentTimeMillis()
        val lastIgnoreSavePowerOrHighTempTime = BaseCloudStatusPref.INSTANCE.lastIgnoreSavePowerOrHighTempTime
        return now > lastIgnoreSavePowerOrHighTempTime && now - lastIgnoreSavePowerOrHighTempTime < 12 * 60 * 60 * 1000L
    }

    /**
     * Calling this repeatedly has no effect after the first call. Listeners are registered before
     * state is seeded, and `initialized` becomes true last, still under `lock`.
     */
    fun checkInit() {
        synchronized(lock) {
            GLog.d(LOG_NAME, "[checkInit] initialized: " + initialized)
            if (!initialized) {
                registerListeners()
                initState()
                initialized = true
            }
        }
    }

    /**
     * 检查温度状态，超过[TemperatureLimitPriority.maxTemperatureAllow]后，需降至[TemperatureLimitPriority.minTemperatureRetry]及以下才恢复允许
     */
    @VisibleForTesting
    fun checkTemperatureState(): TemperatureState {
        // The config is read once so that the comparison and the thresholds below use the same
        // instance.
        val temperature = TemperatureUtil.getCurrentTemperature()
        val temperatureLimitConfig = this.temperatureLimitConfig
        GLog.d(LOG_NAME) {
            "[checkTemperatureState] temperature: $temperature" +
                ", temperatureLimitConfig: $temperatureLimitConfig"
        }
        // `TemperatureLimitConfig` is a data class, so a fresh instance with the same values
        // compares equal, and the history resets only when priority or tip visibility changes.
        // Example: background LOW at 41 is refused. After moving to the foreground the config
        // becomes HIGH, the history clears, and 41 is allowed.
        if (temperatureLimitConfig != currentTemperatureLimitConfig) {
            everOverLimitTemperature = false
            currentTemperatureLimitConfig = temperatureLimitConfig
        }
        when {
            // Reaching the retry temperature clears the over-limit history.
            temperature <= temperatureLimitConfig.priority.minTemperatureRetry -> {
                everOverLimitTemperature = false
                return TemperatureState.ALLOW
            }
            // The comparison is strict: exactly 42.0 under HIGH does not count as over the limit.
            temperature > temperatureLimitConfig.priority.maxTemperatureAllow -> {
                GLog.w(LOG_NAME) {
                    "[checkTemperatureState] temperature over limit, $temperature >= $temperatureLimitConfig"
                }
                everOverLimitTemperature = true
                return if (temperatureLimitConfig.showTipsWhenNotAllow) {
                    TemperatureState.NOT_ALLOW_AND_SHOW
                } else {
                    TemperatureState.NOT_ALLOW_AND_HIDE
                }
            }
            // Between the two thresholds, the result depends on whether this same config already
            // exceeded its maximum.
            !everOverLimitTemperature -> {
                return TemperatureState.ALLOW
            }
            temperatureLimitConfig.showTipsWhenNotAllow -> {
                return TemperatureState.NOT_ALLOW_AND_SHOW
            }
            else -> {
                return TemperatureState.NOT_ALLOW_AND_HIDE
            }
        }
    }

    /**
     * Network and power-save flags are seeded without notifying the subclass. Battery and
     * temperature stay null until the first `checkState`, and the app-state refresh runs
     * asynchronously.
     */
    private fun initState() {
        mobileDataEnable = NetworkMonitor.isMobileValidated()
        wifiDataEnable = NetworkMonitor.isWifiValidated()
        powerSaveEnable = PowerManagerUtils.isPowerSaveMode()
        AppScope.launch(Dispatchers.IO) {
            refreshAppState(false)
        }
        GLog.d(
            LOG_NAME,
            "[initState] mobileDataEnable: $mobileDataEnable" +
                " wifiDataEnable: $wifiDataEnable" +
                " powerSaveEnable: $powerSaveEnable"
        )
    }

    /**
     * The same receiver instance is registered for both actions; `release` unregisters it with one
     * call.
     */
    private fun registerListeners() {
        NetworkMonitor.addListener(networkListener)
        BroadcastDispatcher.registerReceiver(
            context,
            receiver,
            IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
        )
        BroadcastDispatcher.registerReceiver(
            context,
            receiver,
            IntentFilter(ACTION_CAMERA_STATE)
        )
        ActivityLifecycle.addListener(activityLifecycleListener)
    }

    /**
     * In the foreground the HIGH limits apply and tips are shown. In the background the LOW limits
     * apply and tips are hidden. Each read builds a new instance.
     */
    open val temperatureLimitConfig: TemperatureLimitConfig
        get() = if (ActivityLifecycle.isRunningForeground()) {
            TemperatureLimitConfig(
                TemperatureLimitPriority.HIGH
            )
        } else {
            TemperatureLimitConfig(
                TemperatureLimitPriority.LOW,
                false
            )
        }

    /**
     * True while any tag is held; the held tags are logged on that path.
     */
    fun isInDisallowSyncScene(): Boolean {
        synchronized(disallowSyncTags) {
            if (disallowSyncTags.isEmpty()) {
                return false
            }
            GLog.w(LOG_NAME, "isInDisallowSyncScene, disallowSyncSceneTags=$disallowSyncTags")
        }
        return true
    }

    /**
     * Resetting the nullable fields makes the next `checkInit` and checks report every value as
     * changed. The sync condition job is finished here as well.
     */
    fun release() {
        synchronized(lock) {
            GLog.d(LOG_NAME, "[release] initialized: " + initialized)
            if (initialized) {
                synchronized(this) {
                    BroadcastDispatcher.unregisterReceiver(context, receiver)
                    NetworkMonitor.removeListener(networkListener)
                    ActivityLifecycle.removeListener(activityLifecycleListener)
                }
                if (mainHandler.hasCallbacks(refreshRunnable)) {
                    mainHandler.removeCallbacks(refreshRunnable)
                    LongBgTaskQuotaManager.remove(context, "$LOG_NAME.release")
                }
                lowBattery = null
                littleLowBatteryNotCharging = null
                temperatureState = null
                currentTemperatureLimitConfig = null
                externalAppForegroundLimitSpeed = null
                externalAppForegroundStopSync = null
                SyncConditionService.finishJob(context)
                initialized = false
            }
        }
    }

    /**
     * 按场景标签请求禁止或恢复同步
     */
    fun requestDisallowSync(disallowSync: Boolean, tag: String) {
        GLog.d(LOG_NAME) {
            "requestDisallowSync disallowSync=$disallowSync tag=$tag"
        }
        // The set ignores duplicates: two requests with the same tag are cleared by a single
        // `false` request.
        synchronized(disallowSyncTags) {
            if (disallowSync) {
                disallowSyncTags.add(tag)
            } else {
                disallowSyncTags.remove(tag)
            }
        }
        // The subclass is notified even when the add or remove did not change the set.
        AppScope.launch(Dispatchers.IO) {
            onStateChange()
        }
    }

    companion object {
        private const val LOG_NAME = "BaseConditionManager"

        private const val ACTION_CAMERA_STATE = "oplus.intent.action.camerastate"

        /**
         * 10 × 1,000 ms = 10,000 ms between background app-state refreshes.
         */
        private const val REFRESH_APP_STATE_DELAY = 10 * DateUtils.SECOND_IN_MILLIS

        // 此处为需要检查的状态标识
        private const val BATTERY_CHECK_STATE_FLAG = 1

        /**
         * Equals 2, which is the literal the lifecycle listener passes.
         */
        private const val TEMPERATURE_CHECK_STATE_FLAG = 1 shl 1

        /**
         * Equals 3, so both battery and temperature are checked.
         */
        private const val ALL_CHECK_STATE_FLAG = BATTERY_CHECK_STATE_FLAG or TEMPERATURE_CHECK_STATE_FLAG

        /**
         * 不能在前台同步的黑名单应用的 packageName 列表
         */
        private val stopSyncPackages: Array<String> = arrayOf(
            AppBrandConstants.Package.PACKAGE_NAME_CAMERA
        )

        /**
         * Matched against top app package names exactly; a match limits speed without stopping
         * sync.
         */
        private val limitSpeedPackages = arrayOf(
            "com.heytap.browser"
        )
    }
}
