/*
 * Raises a window's brightness by writing WindowManager.LayoutParams.screenBrightness. Enabling
 * computes a boosted fraction from the system brightness settings. Disabling writes
 * BRIGHTNESS_OVERRIDE_NONE so that the system brightness applies again. The window is held weakly,
 * and every call returns without effect once it is collected. The maximum brightness and the
 * high-brightness config flag are each read lazily, once, on first use, and the camera brightness
 * calls only log.
 */
package com.oplus.gallery.framework.abilities.hardware

import android.content.Context
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import java.lang.ref.WeakReference

/**
 * [IBrightnessModeSwitcher]实现
 * 通过[WindowManager.LayoutParams.screenBrightness]调整屏幕亮度
 */
@VisibleForTesting
class WindowLayoutParamsBrightnessModeSwitcher(
    private val configAbility: IConfigAbility?,
    window: Window
) : IBrightnessModeSwitcher {

    /**
     * Weak, so this switcher does not keep a window alive; each call re-reads it and stops if it
     * is null.
     */
    private val windowRef = WeakReference(window)

    /**
     * 当前手机实际最大亮度
     */
    private val maxBrightnessLazy = lazy { windowRef.get()?.let { loadSysRealMaxScreenBrightness(it.context) } ?: 255 }

    /**
     * 是否支持高亮度
     */
    private val highBrightnessSupportedLazy = lazy {
        // Read once; a null config ability counts as unsupported.
        configAbility?.getBooleanConfig("feature_is_support_high_brightness", false) ?: false
    }

    //region 私有功能函数
    /**
     * 设置调整亮度
     */
    private fun applyBrightness(window: Window, enable: Boolean) {
        val layoutParams: WindowManager.LayoutParams = window.attributes
        val context = window.context
        val adjustment = findBrightnessAdjustment(context, enable)
        layoutParams.screenBrightness = adjustment
        // Reassigning attributes is what makes the window apply the new screenBrightness; changing
        // the returned object alone does not.
        window.attributes = layoutParams
    }

    //endregion

    //region 接口函数
    override fun disable() {
        GLog.d(TAG, "[disable]")
        val window = windowRef.get() ?: return
        applyBrightness(window, false)
    }

    override fun enable() {
        GLog.d(TAG, "[enable]")
        val window = windowRef.get() ?: return
        applyBrightness(window, true)
    }

    /**
     * Only logs; this switcher has no separate camera brightness handling.
     */
    override fun enableCameraBrightness() {
        GLog.d(TAG, "[enableCameraBrightness]")
    }

    override fun disableCameraBrightness() {
        GLog.d(TAG, "[disableCameraBrightness]")
    }
    //endregion

    //region 重写
    override fun equals(other: Any?): Boolean {
        // Two switchers are equal when they wrap the same window, and also when both windows have
        // been collected, since null == null.
        return other is WindowLayoutParamsBrightnessModeSwitcher
                && other.windowRef.get() == windowRef.get()
    }

    /**
     * Once the window is gone, this falls back to the hash of the reference itself.
     */
    override fun hashCode(): Int = javaClass.hashCode() * 31 + (windowRef.get()?.hashCode() ?: windowRef.hashCode())
    //endregion

    //region 具体功能实现
    /**
     * 获取设置亮度值
     */
    @VisibleForTesting
    internal fun findBrightnessAdjustment(context: Context, xxxModeState: Boolean): Float {
        //尝试从系统设置中获取系统亮度,或者取默认亮度
        val sysBrightness = getBrightnessFromSysSettings(
            context, (sysMaxBrightness * DEFAULT_SYS_BRIGHTNESS_PERCENT).toInt()
        )

        //如果手机亮度已经是最大值,加了高亮标志,就取最大值
        if (isHighBrightnessSupported && sysBrightness >= sysMaxBrightness) {
            // When the brightness setting is already at the maximum on a device that supports high
            // brightness, enabling requests BRIGHTNESS_OVERRIDE_FULL. Disabling releases the
            // override.
            return if (xxxModeState) {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
            } else {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
        }

        // In automatic mode the setting is ignored and half the maximum is used, for example 127.5
        // for a maximum of 255.
        var curFinalBrightness: Float = when (getBrightnessModeFromSysSettings(context)) {
            //自动亮度开启时取中值
            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC -> sysMaxBrightness / 2.0F
            //自动亮度关闭时取系统亮度值
            else -> sysBrightness.toFloat()
        }

        //亮度有效且处于开启状态时才调整
        if (curFinalBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE && xxxModeState) {
            // Normalizes to 0..1 against the maximum, then moves halfway toward full. A setting of
            // 51 of 255 gives 0.2, then 0.6; automatic mode gives 0.5, then 0.75.
            val screenBrightness = curFinalBrightness / sysMaxBrightness
            //拍照界面计算亮度,如果亮度公式change了,需要调整这里,保持一致
            curFinalBrightness = (screenBrightness + 1.0F) / 2.0F
            //如果计算过后够亮,那么保持计算亮度,如果不够亮,就取预设阈值
            if (!(curFinalBrightness >= DEFAULT_XXX_MODE_BRIGHTNESS_THRESHOLD)) {
                // This raises results below 0.6 to 0.6, for example a setting of 25 of 255 gives
                // about 0.55. The negated comparison also turns NaN, as from a zero maximum, into
                // 0.6.
                curFinalBrightness = DEFAULT_XXX_MODE_BRIGHTNESS_THRESHOLD
            }
        }
        // A disabled state always yields BRIGHTNESS_OVERRIDE_NONE, so the system brightness takes
        // effect.
        return if (xxxModeState) curFinalBrightness else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    }


    /**
     * Computed on first access and cached. It is 255 if the window was already collected at that
     * point.
     */
    @VisibleForTesting
    val sysMaxBrightness: Int get() = maxBrightnessLazy.value

    @VisibleForTesting
    internal val isHighBrightnessSupported get() = highBrightnessSupportedLazy.value

    /**
     * Returns defaultValue when the setting is absent.
     */
    @VisibleForTesting
    internal fun getBrightnessFromSysSettings(context: Context, defaultValue: Int): Int {
        return Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, defaultValue)
    }

    /**
     * A missing mode setting counts as manual, so the stored brightness value is used.
     */
    @VisibleForTesting
    internal fun getBrightnessModeFromSysSettings(context: Context): Int {
        return Settings.System.getInt(
            context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        )
    }
    //endregion

    @VisibleForTesting
    companion object {
        /**
         * Used when the brightness setting is absent: 40% of the maximum, for example 102 of 255.
         */
        const val DEFAULT_SYS_BRIGHTNESS_PERCENT: Float = 0.4F
        /**
         * The lowest screenBrightness fraction returned while enabled, other than the full
         * override.
         */
        const val DEFAULT_XXX_MODE_BRIGHTNESS_THRESHOLD: Float = 0.6F
        private const val TAG = "WindowLayoutParamsBrightnessModeSwitcher"
    }
}
