// Stand-in for the outside UI library's window height classes: compact under 480dp, medium under
// 900dp, expanded above.
package com.garberex.component.responsiveui.window

import android.content.Context

enum class WindowHeightSizeClass {
    Compact, Medium, Expanded;

    companion object {
        @JvmStatic
        fun fromHeight(context: Context, heightPx: Int): WindowHeightSizeClass {
            val dp = heightPx / context.resources.displayMetrics.density
            return when {
                dp < 480 -> Compact
                dp < 900 -> Medium
                else -> Expanded
            }
        }
    }
}
