package com.oplus.gallery.foundation.util.systemcore

import android.content.Context
import android.os.PowerManager
import com.oplus.gallery.addon.app.OplusWhiteListManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * The device's power state (screen interactive, power saving) and the system's stage protection,
 * which keeps the app's process alive through a long task.
 */
object PowerManagerUtils {
    private const val TAG = "PowerManagerUtils"

    /** How long one stage protection lasts unless removed first. */
    private const val STAGE_PROTECT_TIME_MS = 180_000L

    private val powerManager: PowerManager?
        get() = ContextGetter.context.getSystemService(Context.POWER_SERVICE) as? PowerManager

    /** Whether the screen is on and the device takes input; true when that can't be told. */
    @JvmStatic
    fun isInteractive(): Boolean = powerManager?.isInteractive ?: true

    @JvmStatic
    fun isPowerSaveMode(): Boolean = powerManager?.isPowerSaveMode ?: false

    @JvmStatic
    fun addStageProtect(context: Context) {
        runCatching {
            OplusWhiteListManagerWrapper(context).addStageProtectInfo(context.packageName, STAGE_PROTECT_TIME_MS)
        }.onFailure { GLog.w(TAG, "addStageProtect, $it") }
    }

    @JvmStatic
    fun removeStageProtect(context: Context) {
        runCatching {
            OplusWhiteListManagerWrapper(context).removeStageProtectInfo(context.packageName)
        }.onFailure { GLog.w(TAG, "removeStageProtect, $it") }
    }
}
