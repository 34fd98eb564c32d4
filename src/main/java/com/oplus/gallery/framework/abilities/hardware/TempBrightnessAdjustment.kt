package com.oplus.gallery.framework.abilities.hardware

import android.content.Context
import com.oplus.aiunit.vision.TemporaryBrightnessTask
import com.oplus.gallery.framework.abilities.hardware.AutoBrightnessAnimationBrightnessModeSwitcher.Companion.CAMERA_MODE_BRIGHTNESS_DENOMINATOR
import com.oplus.gallery.framework.abilities.hardware.AutoBrightnessAnimationBrightnessModeSwitcher.Companion.DISABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR
import com.oplus.gallery.framework.abilities.hardware.AutoBrightnessAnimationBrightnessModeSwitcher.Companion.ENABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hands a temporary auto-brightness adjustment to the display service, off the calling thread
 * (TemporaryBrightnessTask logs a failure and never throws).
 */
internal fun setTempBrightnessAdjustment(brightnessAdjustment: Float) {
    AppScope.launch(Dispatchers.IO, block = TemporaryBrightnessTask(brightnessAdjustment))
}

/**
 * The camera-mode adjustment scaled by the device's real max brightness (no configured override).
 */
internal fun setTempBrightnessAdjustment(context: Context, enable: Boolean) {
    val numerator = if (enable) ENABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR else DISABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR
    setTempBrightnessAdjustment(numerator * loadSysRealMaxScreenBrightness(context) / CAMERA_MODE_BRIGHTNESS_DENOMINATOR)
}
