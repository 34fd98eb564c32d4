// Stand-in for the outside UI library's font-size helper: caps how far the system font scale may
// enlarge a text, by level (G1 smallest cap .. G5 largest).
package com.garberex.appcompat.textutil

import android.util.TypedValue
import android.widget.TextView

object COUIChangeTextUtil {
    const val G1 = 1
    const val G2 = 2
    const val G3 = 3
    const val G4 = 4
    const val G5 = 5

    private val maxScales = floatArrayOf(1.0f, 1.0f, 1.15f, 1.3f, 1.45f, 1.6f)

    /** The size (px) that [fontSize] (px, already scaled by [fontScale]) has once its scale is capped at [level]. */
    @JvmStatic
    fun getSuitableFontSize(fontSize: Float, fontScale: Float, level: Int): Float {
        if (fontScale <= 0f) return fontSize
        val base = fontSize / fontScale
        val cap = maxScales[level.coerceIn(0, maxScales.size - 1)]
        return base * minOf(fontScale, cap)
    }

    /** Caps the text view's font scale at [level]. */
    @JvmStatic
    fun adaptFontSize(textView: TextView?, level: Int) {
        textView ?: return
        val fontScale = textView.resources.configuration.fontScale
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSuitableFontSize(textView.textSize, fontScale, level))
    }
}
