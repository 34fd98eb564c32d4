/*
 * Sets the temporary auto-brightness adjustment for this context from a suspend function, logging
 * failures instead of throwing them.
 */
package com.oplus.aiunit.vision

import android.content.Context

import com.oplus.gallery.addon.hardware.display.DisplayManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * [DisplayManagerWrapper.setTemporaryAutoBrightnessAdjustment].
 */
internal suspend fun Context.TemporaryAutoBrightnessCoroutine(
    enable: Boolean
) {
    try {
        DisplayManagerWrapper.setTemporaryAutoBrightnessAdjustment(this, enable)
    } catch (e: Throwable) {
        GLog.w("HardwareScreenImpl", "[setTemporaryAutoBrightnessAdjustment] $e", e)
    }
}
