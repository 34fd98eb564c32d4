/*
 * Turns a brightness mode into a temporary brightness adjustment and passes it to
 * setTempBrightnessAdjustment each time the switcher is enabled or disabled. Normal and enhance
 * modes map to fixed constants. Camera mode is scaled by the system max brightness, which is
 * resolved once from config or the device and then cached. On the Realme edition build, enable and
 * disable send camera mode through the context-and-flag overload instead of the scaled value,
 * while the two camera-specific methods always use the scaled value. Instances compare equal by
 * mode alone.
 */
package com.oplus.gallery.framework.abilities.hardware

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.BuildConfig
import com.oplus.gallery.framework.abilities.config.IConfigAbility

/**
 * A [IBrightnessModeSwitcher] that applies temporary brightness adjustments, where the camera mode
 * adjustment is scaled by the max brightness of the system.
 */
@VisibleForTesting
internal class AutoBrightnessAnimationBrightnessModeSwitcher(
    private val configAbility: IConfigAbility?,
    private val mode: IScreen.BrightnessMode,
    private val context: Context
) : IBrightnessModeSwitcher {

    /**
     * Resolved on the first read of sysMaxBrightness and kept for the life of this switcher, so a
     * config change made after that first read is not picked up.
     */
    private val sysMaxBrightnessLazy = lazy {
        // The real max is read before the config check, so it is loaded even when a non-zero
        // config value wins. With no configAbility, the elvis operator falls straight back to it.
        val sysRealMaxBright = loadSysRealMaxScreenBrightness(context)
        // A configured value of 0 falls back to the real max brightness of the system.
        configAbility?.getIntConfig("max_brightness", 0)?.takeIf {
            it != 0
        } ?: sysRealMaxBright
    }

    override fun disable() {
        GLog.d(TAG, "[disable]")
        // On the Realme edition only camera mode takes a different path; normal and every other
        // mode get the same table value as on other builds.
        if (BuildConfig.isRealmeEdition) {
            when (mode) {
                IScreen.BrightnessMode.CAMERA -> setTempBrightnessAdjustment(context, false)
                IScreen.BrightnessMode.NORMAL -> setTempBrightnessAdjustment(findBrightnessAdjustment(false, mode))
                else -> setTempBrightnessAdjustment(findBrightnessAdjustment(false, mode))
            }
        } else {
            setTempBrightnessAdjustment(findBrightnessAdjustment(false, mode))
        }
    }

    /**
     * Ignores both this switcher's mode and the edition check, and always applies the scaled
     * camera value for the disabled state.
     */
    override fun disableCameraBrightness() {
        GLog.d(TAG, "[disableCameraBrightness]")
        setTempBrightnessAdjustment(findBrightnessAdjustment(false, IScreen.BrightnessMode.CAMERA))
    }

    override fun enable() {
        GLog.d(TAG, "[enable]")
        if (BuildConfig.isRealmeEdition) {
            when (mode) {
                IScreen.BrightnessMode.CAMERA -> setTempBrightnessAdjustment(context, true)
                IScreen.BrightnessMode.NORMAL -> setTempBrightnessAdjustment(findBrightnessAdjustment(true, mode))
                else -> setTempBrightnessAdjustment(findBrightnessAdjustment(true, mode))
            }
        } else {
            setTempBrightnessAdjustment(findBrightnessAdjustment(true, mode))
        }
    }

    /**
     * Like disableCameraBrightness, this always uses the scaled camera value, whatever mode this
     * switcher was built with.
     */
    override fun enableCameraBrightness() {
        GLog.d(TAG, "[enableCameraBrightness]")
        setTempBrightnessAdjustment(findBrightnessAdjustment(true, IScreen.BrightnessMode.CAMERA))
    }

    @VisibleForTesting
    internal val sysMaxBrightness: Int
        get() = sysMaxBrightnessLazy.value

    /**
     * Camera values scale with sysMaxBrightness. A max of 1023 gives 300 * 1023 / 255 ≈ 1203.5 on
     * enable and 500 * 1023 / 255 ≈ 2005.9 on disable, and a max of 255 gives exactly 300 and 500.
     * Normal and enhance return their Int constants converted to Float. The when has no else
     * branch, so a new mode needs a branch here before this compiles.
     */
    @VisibleForTesting
    internal fun findBrightnessAdjustment(enable: Boolean, brightnessMode: IScreen.BrightnessMode): Float {
        return when (brightnessMode) {
            IScreen.BrightnessMode.CAMERA -> {
                if (enable) {
                    ENABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR
                } else {
                    DISABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR
                } * sysMaxBrightness / CAMERA_MODE_BRIGHTNESS_DENOMINATOR
            }
            IScreen.BrightnessMode.NORMAL -> {
                if (enable) {
                    ENABLE_NORMAL_MODE_BRIGHTNESS
                } else {
                    DISABLE_NORMAL_MODE_BRIGHTNESS
                }.toFloat()
            }
            IScreen.BrightnessMode.ENHANCE -> {
                if (enable) {
                    ENABLE_ENHANCE_MODE_BRIGHTNESS
                } else {
                    DISABLE_ENHANCE_MODE_BRIGHTNESS
                }.toFloat()
            }
        }
    }

    /**
     * Only mode is compared, so two switchers built with a different context or config but the
     * same mode count as equal.
     */
    override fun equals(other: Any?): Boolean =
        other is AutoBrightnessAnimationBrightnessModeSwitcher && other.mode == mode

    /**
     * Mixing in the class hash generally keeps this value apart from the back-light switcher,
     * which combines the same mode in the same way.
     */
    override fun hashCode(): Int = mode.hashCode() + this::class.java.hashCode() * 31

    @VisibleForTesting
    companion object {

        private const val TAG = "AutoBrightnessAnimationBrightnessModeSwitcher"

        /**
         * Equal to value of
         * [com.oplus.gallery.framework.abilities.hardware.BackLightOptimizeBrightnessModeSwitcher.ENABLE_NORMAL_MODE_BRIGHTNESS].
         */
        const val ENABLE_NORMAL_MODE_BRIGHTNESS = 0b100_0000_0000_0001

        /**
         * Equal to value of
         * [com.oplus.gallery.framework.abilities.hardware.BackLightOptimizeBrightnessModeSwitcher.ENABLE_ENHANCE_MODE_BRIGHTNESS].
         */
        const val ENABLE_ENHANCE_MODE_BRIGHTNESS = 0b100_0000_0000_0001

        /**
         * Equal to value of
         * [com.oplus.gallery.framework.abilities.hardware.BackLightOptimizeBrightnessModeSwitcher.DISABLE_NORMAL_MODE_BRIGHTNESS].
         */
        const val DISABLE_NORMAL_MODE_BRIGHTNESS = 0b1000_0000_0000_0001

        /**
         * Equal to value of
         * [com.oplus.gallery.framework.abilities.hardware.BackLightOptimizeBrightnessModeSwitcher.DISABLE_ENHANCE_MODE_BRIGHTNESS].
         */
        const val DISABLE_ENHANCE_MODE_BRIGHTNESS = 0b1000_0000_0000_0011

        /**
         * The numerator of the scale to enable camera mode, the denominator is
         * [CAMERA_MODE_BRIGHTNESS_DENOMINATOR].
         */
        const val ENABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR = 300F

        /**
         * The numerator of the scale to disable camera mode, the denominator is
         * [CAMERA_MODE_BRIGHTNESS_DENOMINATOR].
         */
        const val DISABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR = 500F

        /**
         * The denominator of the scale to [ENABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR] and
         * [DISABLE_CAMERA_MODE_BRIGHTNESS_NUMERATOR].
         */
        const val CAMERA_MODE_BRIGHTNESS_DENOMINATOR = 255F
    }
}
