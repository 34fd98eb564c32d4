/*
 * Applies a fixed temporary auto-brightness adjustment as a suspend block that takes a
 * CoroutineScope. Any Throwable from the display call is logged as a warning instead of
 * propagating.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.hardware.display.DisplayManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.CoroutineScope

class TemporaryBrightnessTask(
    private val brightnessAdjustment: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            DisplayManagerWrapper.setTemporaryAutoBrightnessAdjustment(brightnessAdjustment)
        } catch (e: Throwable) {
            GLog.w("HardwareScreenImpl", "[setTemporaryAutoBrightnessAdjustment] $e", e)
        }
    }
}
