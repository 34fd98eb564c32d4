/*
 * Maps a brightness mode and an on/off flag to one fixed integer constant, converts it to Float
 * and passes it to setTempBrightnessAdjustment. Nothing here depends on device max brightness or
 * config, so the same mode and flag always produce the same value. enable and disable use the mode
 * given at construction, while the two camera methods always use camera mode. Instances are equal
 * when their modes match.
 */
package com.oplus.gallery.framework.abilities.hardware

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * A [IBrightnessModeSwitcher] that applies a fixed temporary brightness adjustment for each
 * [IScreen.BrightnessMode].
 */
@VisibleForTesting
internal class BackLightOptimizeBrightnessModeSwitcher(private val mode: IScreen.BrightnessMode) :
    IBrightnessModeSwitcher {

    override fun disable() {
        GLog.d(TAG, "[disable]")
        setTempBrightnessAdjustment(findBrightnessAdjustment(false, mode))
    }

    override fun disableCameraBrightness() {
        GLog.d(TAG, "[disableCameraBrightness]")
        setTempBrightnessAdjustment(findBrightnessAdjustment(false, IScreen.BrightnessMode.CAMERA))
    }

    override fun enable() {
        GLog.d(TAG, "[enable]")
        setTempBrightnessAdjustment(findBrightnessAdjustment(true, mode))
    }

    override fun enableCameraBrightness() {
        GLog.d(TAG, "[enableCameraBrightness]")
        setTempBrightnessAdjustment(findBrightnessAdjustment(true, IScreen.BrightnessMode.CAMERA))
    }

    /**
     * The when picks an Int constant, and the single toFloat at the end converts whichever branch
     * was taken. For example, camera mode returns 2f when enabling and 5f when disabling.
     */
    @VisibleForTesting
    internal fun findBrightnessAdjustment(enable: Boolean, brightnessMode: IScreen.BrightnessMode): Float {
        return when (brightnessMode) {
            IScreen.BrightnessMode.CAMERA -> {
                if (enable) {
                    ENABLE_CAMERA_MODE_BRIGHTNESS
                } else {
                    DISABLE_CAMERA_MODE_BRIGHTNESS
                }
            }
            IScreen.BrightnessMode.NORMAL -> {
                if (enable) {
                    ENABLE_NORMAL_MODE_BRIGHTNESS
                } else {
                    DISABLE_NORMAL_MODE_BRIGHTNESS
                }
            }
            IScreen.BrightnessMode.ENHANCE -> {
                if (enable) {
                    ENABLE_ENHANCE_MODE_BRIGHTNESS
                } else {
                    DISABLE_ENHANCE_MODE_BRIGHTNESS
                }
            }
        }.toFloat()
    }

    /**
     * Equality depends only on mode. The hash also mixes in the class, so it generally differs
     * from the auto-brightness switcher for the same mode.
     */
    override fun equals(other: Any?): Boolean =
        other is BackLightOptimizeBrightnessModeSwitcher && other.mode == mode

    override fun hashCode(): Int = mode.hashCode() + this::class.java.hashCode() * 31

    @VisibleForTesting
    companion object {

        private const val TAG = "BackLightOptimizeBrightnessModeSwitcher"

        /**
         * The normal and enhance constants are documented in
         * AutoBrightnessAnimationBrightnessModeSwitcher as equal to these, so changing one here
         * means changing it there too.
         */
        const val ENABLE_CAMERA_MODE_BRIGHTNESS = 0b0000_0000_0000_0010

        const val ENABLE_NORMAL_MODE_BRIGHTNESS = 0b100_0000_0000_0001

        const val ENABLE_ENHANCE_MODE_BRIGHTNESS = 0b100_0000_0000_0001

        const val DISABLE_CAMERA_MODE_BRIGHTNESS = 0b0000_0000_0000_0101

        const val DISABLE_NORMAL_MODE_BRIGHTNESS = 0b1000_0000_0000_0001

        const val DISABLE_ENHANCE_MODE_BRIGHTNESS = 0b1000_0000_0000_0011
    }
}
