// Stand-in for the outside UI library's screen-size helper: small under 600dp, medium under 840dp,
// large above.
package com.garberex.appcompat.grid

import android.content.Context

object COUIResponsiveUtils {
    private fun dp(context: Context, px: Int) = px / context.resources.displayMetrics.density

    @JvmStatic
    fun isSmallScreenDp(widthDp: Int): Boolean = widthDp < 600

    @JvmStatic
    fun isSmallScreen(context: Context?, widthPx: Int): Boolean = context != null && dp(context, widthPx) < 600

    @JvmStatic
    fun isMediumScreen(context: Context?, widthPx: Int): Boolean = context != null && dp(context, widthPx).let { it >= 600 && it < 840 }

    @JvmStatic
    fun isLargeScreen(context: Context?, widthPx: Int): Boolean = context != null && dp(context, widthPx) >= 840
}
