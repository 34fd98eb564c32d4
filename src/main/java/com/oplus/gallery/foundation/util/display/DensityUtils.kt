/*
 * Chooses the densityDpi and font scale that app resources should use and applies them. It does
 * this either by building a context with an override Configuration or by rewriting an existing
 * Resources configuration in place. On devices with resolution switching,
 * createConfigurationContext derives two densities from the shortest real screen edge and caches
 * them in densityDpi2K and changedDensityDpi2K. Elsewhere the target is the initial display
 * density, read once and cached. getDefaultDensityDpi picks among these values, and
 * isNeedToUpdateConfig, updateConfiguration and isBigDisplayMode compare against it, so the 2K
 * values, which hold 0 until then, must be computed by createConfigurationContext first.
 */
package com.oplus.gallery.foundation.util.display

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.addon.view.WindowManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object DensityUtils {
    private const val TAG = "DensityUtils"

    /**
     * Reads defaultDisplayDensity only on first access and reuses that value for the rest of the
     * process.
     */
    private val defaultDensityLazy: Lazy<Int> = lazy { defaultDisplayDensity }

    @VisibleForTesting
    val defaultDensityDpi: Int
        get() = defaultDensityLazy.value

    /**
     * Set once the 2K densities are computed; later createConfigurationContext calls reuse them
     * unless forceRecalculate is passed.
     */
    private var adjusted2K = false

    @VisibleForTesting
    var densityDpi2K = 0

    @VisibleForTesting
    var changedDensityDpi2K = 0

    @JvmStatic
    fun describeDisplayMetrics(displayMetrics: DisplayMetrics): String =
        StringBuilder("DisplayMetrics: density=")
            .append(displayMetrics.density)
            .append(", scaledDensity=")
            .append(displayMetrics.scaledDensity)
            .append(", densityDpi=")
            .append(displayMetrics.densityDpi)
            .toString()

    /**
     * 更改显示密度.
     *
     * @param configuration Configuration
     * @param densityDpi Int
     */
    @JvmStatic
    private fun updateConfigDensityDpi(configuration: Configuration, densityDpi: Int) {
        // Leaves configuration untouched, and skips the log, when it already holds the target
        // density.
        if (configuration.densityDpi == densityDpi) {
            return
        }
        GLog.d(
            TAG,
            StringBuilder("updateConfigDensityDpi. oldDensityDpi=")
                .append(configuration.densityDpi)
                .append(", newDensityDpi=")
                .append(densityDpi)
                .append(",oldWidthDp=")
                .append(ScreenUtils.getScreenWidthDp())
                .append(", oldHeightDp=")
                .append(ScreenUtils.getScreenHeightDp())
                .toString()
        )
        configuration.densityDpi = densityDpi
    }

    /**
     * 获得更改了显示密度或字体尺寸的Context.
     *
     * @param context 原始的Context
     * @param supportDisplaySizeChange Boolean
     * @param forceRecalculate Boolean
     * @param supportTextSizeChange Boolean
     * @return 获得更改了显示密度或字体尺寸后的Context.
     */
    @JvmStatic
    fun createConfigurationContext(
        context: Context,
        supportDisplaySizeChange: Boolean = false,
        forceRecalculate: Boolean = false,
        supportTextSizeChange: Boolean = false
    ): Context {
        val contextName = "adjustDensity:"
        val supportResolutionSwitch = FeatureUtils.isSupportResolutionSwitch()

        GLog.d(
            TAG,
            StringBuilder(contextName)
                .append("isSupportResolutionSwitch:").append(supportResolutionSwitch).append(",")
                .append("supportDisplaySizeChange = ").append(supportDisplaySizeChange).append(" , ")
                .append("isSupportTextSizeChange = ").append(supportTextSizeChange).append("")
                .append("displayMetrics old:").append(describeDisplayMetrics(context.resources.displayMetrics))
                .toString()
        )

        val configuration: Configuration

        if (supportResolutionSwitch) {
            val systemDisplayMetrics = Resources.getSystem().displayMetrics
            // With text size changes allowed, the font scale is the system ratio scaledDensity /
            // density, e.g. 3.3 / 3.0 = 1.1; otherwise it is fixed at 1.0.
            val fontScale = if (supportTextSizeChange) (systemDisplayMetrics.scaledDensity / systemDisplayMetrics.density) else 1.0f
            configuration = Configuration()
            // 获取不到默认DisplayMetrics时，直接使用空白的Configuration
            run adjust@{
                // If getDefaultMetrics fails, the whole block is left: neither fontScale nor
                // density is set and adjusted2K stays false, so the next call tries again.
                if (!adjusted2K || forceRecalculate) {
                    val defaultMetrics = getDefaultMetrics(context) ?: return@adjust
                    val screenWidthPx = defaultMetrics.widthPixels
                    val screenHeightPx = defaultMetrics.heightPixels
                    val screenSize = screenWidthPx.coerceAtMost(screenHeightPx)
                    // The base is picked by the shortest edge in pixels; the ratio of the real
                    // density to that base is then clamped to 0.85..1.125.
                    val base = when (screenSize) {
                        1080 -> 420
                        1440 -> 560
                        // default density
                        else -> 480
                    }
                    var ratio = defaultMetrics.densityDpi.toFloat() / base
                    ratio = MathUtil.clamp(ratio, 0.85f, 1.125f)
                    GLog.d(
                        TAG,
                        StringBuilder("adjust2KDensity. Default, density=")
                            .append(defaultMetrics.density)
                            .append(", scaledDensity=")
                            .append(defaultMetrics.density * fontScale)
                            .append(", densityDpi=")
                            .append(defaultMetrics.densityDpi)
                            .toString()
                    )
                    // Both densities scale the short edge to 360 dp. Example: a 1080 px short edge
                    // at 480 dpi gives base 420 and ratio 480 / 420 ≈ 1.143, clamped to 1.125.
                    // Then dp = 3.0, densityDpi2K = 480 and changedDensityDpi2K = 3.0 × 1.125 ×
                    // 160 = 540.
                    val dp = screenSize / 360.0f
                    densityDpi2K = (dp * 160).toInt()
                    changedDensityDpi2K = (dp * ratio * 160).toInt()
                    adjusted2K = true
                }
                configuration.fontScale = fontScale
                // Uses the cached values even when context is not the one they were computed from.
                if (supportDisplaySizeChange) {
                    updateConfigDensityDpi(configuration, changedDensityDpi2K)
                } else {
                    updateConfigDensityDpi(configuration, densityDpi2K)
                }
            }
        } else {
            configuration = Configuration()
            val systemDisplayMetrics = Resources.getSystem().displayMetrics
            val fontScale = if (supportTextSizeChange) (systemDisplayMetrics.scaledDensity / systemDisplayMetrics.density) else 1.0f
            configuration.fontScale = fontScale
            // Without resolution switching, the density is pinned to the initial display density
            // only when size changes are not supported; otherwise densityDpi is not set in the
            // override.
            if (!supportDisplaySizeChange) {
                updateConfigDensityDpi(configuration, defaultDensityDpi)
            }
        }
        // Returns a new context built from the override; the passed context and its resources are
        // not modified.
        return context.createConfigurationContext(configuration).also {
            GLog.d(
                TAG,
                StringBuilder(contextName)
                    .append("displayMetrics new:").append(describeDisplayMetrics(it.resources.displayMetrics))
                    .toString()
            )
        }
    }

    @JvmStatic
    @get:VisibleForTesting
    val defaultDisplayDensity: Int
        get() {
            val initialDisplayDensity = WindowManagerWrapper.getInitialDisplayDensity(
                Display.DEFAULT_DISPLAY
            )
            // A result of -1 from the wrapper is treated as failure and replaced by 480.
            return if (initialDisplayDensity == -1) {
                GLog.e(TAG, "Unable to get initial display density.")
                480
            } else initialDisplayDensity
        }

    /**
     * 获取指定Context的displayMetrics.
     *
     * @param context 指定的Context
     * @return DisplayMetrics
     */
    @JvmStatic
    fun getDefaultMetrics(context: Context): DisplayMetrics? {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (wm == null) {
            GLog.e(TAG, "getDefaultMetrics. WindowManager is null, context=${context.javaClass.name}")
            return null
        }
        val originMetrics = DisplayMetrics()
        // Real metrics of the default display, including system decoration areas, regardless of
        // which display context belongs to.
        val display = wm.defaultDisplay
        display.getRealMetrics(originMetrics)
        return originMetrics
    }

    /**
     * 获得屏幕尺寸.
     *
     * @return 宽, 高
     */
    @JvmStatic
    fun getScreenSize(): IntArray? {
        val defaultMetrics = getDefaultMetrics(ContextGetter.context) ?: return null
        // Width and height in pixels as reported now, so their order follows the current rotation.
        return intArrayOf(defaultMetrics.widthPixels, defaultMetrics.heightPixels)
    }

    /**
     * 是否是放大模式.
     *
     * @return true，放大模式；否则，false
     */
    @JvmStatic
    fun isBigDisplayMode(context: Context): Boolean = getDefaultDensityDpi(
        isFlModel = false, supportDisplaySizeChange = true
    ) < context.resources.displayMetrics.densityDpi

    @JvmStatic
    @VisibleForTesting
    fun isNeedToUpdateConfig(
        configuration: Configuration,
        supportDisplaySizeChange: Boolean,
        supportTextSizeChange: Boolean,
        isFlModel: Boolean
    ): Boolean {
        // Density counts as abnormal only when size changes are not allowed and it differs from
        // getDefaultDensityDpi, e.g. 520 against 480. Font scale counts as abnormal only when text
        // size changes are not allowed and it is not 1.0.
        val isDensityAbnormal = !supportDisplaySizeChange &&
                configuration.densityDpi != getDefaultDensityDpi(
            isFlModel = isFlModel,
            supportDisplaySizeChange = supportDisplaySizeChange
        )
        val isFontScaleAbnormal = !supportTextSizeChange && configuration.fontScale != 1.0f
        return isDensityAbnormal || isFontScaleAbnormal
    }

    /**
     * 更新[Resources]里的[Configuration].
     *
     * @param resources Resources
     * @param supportDisplaySizeChange Boolean
     * @param supportTextSizeChange Boolean
     */
    @JvmStatic
    fun updateConfiguration(resources: Resources, supportDisplaySizeChange: Boolean = false, supportTextSizeChange: Boolean = false) {
        val configuration = resources.configuration
        // The resolution-switch feature flag is passed as isFlModel, so on those devices the 2K
        // densities become the target.
        val isNeedToUpdate = isNeedToUpdateConfig(
            configuration,
            supportDisplaySizeChange,
            supportTextSizeChange,
            FeatureUtils.isSupportResolutionSwitch()
        )
        if (isNeedToUpdate) {
            // This is the same object that was checked above. It is changed in place and then
            // passed back to resources.updateConfiguration together with the current metrics.
            val configuration = resources.configuration
            val displayMetrics = resources.displayMetrics
            if (!supportTextSizeChange) {
                configuration.fontScale = 1.0f
            }
            if (!supportDisplaySizeChange) {
                updateConfigDensityDpi(
                    configuration,
                    getDefaultDensityDpi(
                        FeatureUtils.isSupportResolutionSwitch(),
                        supportDisplaySizeChange
                    )
                )
            }
            resources.updateConfiguration(configuration, displayMetrics)
            GLog.i(TAG) {
                StringBuilder("updateConfiguration, displayMetrics:")
                    .append(describeDisplayMetrics(displayMetrics))
                    .toString()
            }
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun getDefaultDensityDpi(isFlModel: Boolean, supportDisplaySizeChange: Boolean) = when {
        // With the 1080 px example, this gives 540 when size changes are allowed and 480 when they
        // are not.
        isFlModel -> if (supportDisplaySizeChange) changedDensityDpi2K else densityDpi2K
        else -> defaultDensityDpi
    }
}
