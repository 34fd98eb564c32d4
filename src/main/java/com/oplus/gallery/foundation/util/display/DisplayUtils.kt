package com.oplus.gallery.foundation.util.display

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import androidx.core.graphics.ColorUtils

/**
 * Colours adapted to the night mode, and the window's size and orientation.
 */
object DisplayUtils {
    private const val HALF_LIGHTNESS = 0.5f
    private const val LIGHTNESS_INDEX = 2
    private const val MAX_ALPHA = 255

    private fun isNightMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** The colour with its HSL lightness mirrored (light grey becomes dark grey), alpha kept. */
    private fun invertLightness(color: Int): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        hsl[LIGHTNESS_INDEX] = 1f - hsl[LIGHTNESS_INDEX]
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color))
    }

    private fun lightness(color: Int): Float = FloatArray(3).also { ColorUtils.colorToHSL(color, it) }[LIGHTNESS_INDEX]

    /** For a background: in night mode a light colour turns dark; otherwise the colour as given. */
    @JvmStatic
    fun getDarkColorWithNightMode(context: Context, color: Int): Int =
        if (isNightMode(context) && (lightness(color) > HALF_LIGHTNESS)) invertLightness(color) else color

    /** For text and icons: in night mode a dark colour turns light; otherwise the colour as given. */
    @JvmStatic
    fun getLightColorWithNightMode(context: Context, color: Int): Int =
        if (isNightMode(context) && (lightness(color) < HALF_LIGHTNESS)) invertLightness(color) else color

    /** The colour with its alpha set to the fraction (0..1). */
    @JvmStatic
    fun getColorWithAlpha(alpha: Float, color: Int): Int =
        ColorUtils.setAlphaComponent(color, (alpha.coerceIn(0f, 1f) * MAX_ALPHA).toInt())

    /** The size of the activity's window; empty without an activity. */
    @JvmStatic
    fun getWindowSize(activity: Activity?): Point {
        activity ?: return Point()
        val bounds = activity.windowManager.currentWindowMetrics.bounds
        return Point(bounds.width(), bounds.height())
    }

    @JvmStatic
    fun isPortrait(context: Context?): Boolean =
        context?.resources?.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
}
