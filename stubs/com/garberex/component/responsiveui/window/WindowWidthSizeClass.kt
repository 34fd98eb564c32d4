// Stand-in for the outside UI library's window width classes: compact under 600dp, medium under
// 840dp, expanded above.
package com.garberex.component.responsiveui.window

import android.content.Context

enum class WindowWidthSizeClass {
    Compact, Medium, Expanded;

    companion object {
        @JvmStatic
        fun fromWidth(context: Context, widthPx: Int): WindowWidthSizeClass {
            val dp = widthPx / context.resources.displayMetrics.density
            return when {
                dp < 600 -> Compact
                dp < 840 -> Medium
                else -> Expanded
            }
        }
    }
}
