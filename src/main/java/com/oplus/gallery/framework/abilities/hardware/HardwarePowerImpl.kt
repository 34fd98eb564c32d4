/*
 * Implements IPower on the application context: power save mode is read from PowerManager on each
 * call, and observers are fed by a single broadcast receiver that is registered only while at
 * least one observer exists. Automatic backlight is read and written through the system brightness
 * mode setting.
 */
package com.oplus.gallery.framework.abilities.hardware

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.provider.Settings
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.IPower.PowerSaveMode
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 电源：省电模式由系统的PowerManager给出，其变化由系统广播通知；自动背光是系统设置里的亮度模式。
 */
internal class HardwarePowerImpl : IPower {
    private val context: Context
        get() = ContextGetter.context

    /**
     * Copy-on-write, so the receiver can iterate over observers while others are being added or
     * removed.
     */
    private val observers = CopyOnWriteArrayList<IPower.PowerSaveModeObserver>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The mode is read again when a broadcast arrives, and that same value is passed to
            // every observer.
            val mode = getPowerSaveMode()
            observers.forEach { it.onPowerSaveModeChange(mode) }
        }
    }

    override fun registerPowerSaveModeObserver(observer: IPower.PowerSaveModeObserver) {
        // addIfAbsent drops duplicates, and only the first observer registers the receiver; a
        // second add sees size 2 and skips registration.
        if (observers.addIfAbsent(observer) && (observers.size == 1)) {
            context.registerReceiver(receiver, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        }
    }

    override fun unRegisterPowerSaveModeObserver(observer: IPower.PowerSaveModeObserver) {
        if (observers.remove(observer) && observers.isEmpty()) {
            // runCatching absorbs the exception that unregisterReceiver throws when the receiver
            // is not registered.
            runCatching { context.unregisterReceiver(receiver) }
        }
    }

    override fun getPowerSaveMode(): PowerSaveMode {
        val powerManager = context.getSystemService(PowerManager::class.java)
        // A null PowerManager counts as normal mode.
        return if (powerManager?.isPowerSaveMode == true) PowerSaveMode.LegacyPowerSaveMode else PowerSaveMode.NormalMode
    }

    /**
     * If the setting is missing it defaults to manual, so the result reads as false.
     */
    override fun isAutoBacklightEnabled(): Boolean = Settings.System.getInt(
        context.contentResolver,
        Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
    ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC

    override fun setAutoBacklightEnabled(state: Boolean) {
        val mode = if (state) {
            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        } else {
            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        }
        // Writing system settings needs permission; without it the SecurityException is logged and
        // the brightness mode stays as it was.
        try {
            Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode)
        } catch (e: SecurityException) {
            GLog.w(TAG, "setAutoBacklightEnabled, no permission: ${e.message}")
        }
    }

    private companion object {
        const val TAG = "HardwarePowerImpl"
    }
}
