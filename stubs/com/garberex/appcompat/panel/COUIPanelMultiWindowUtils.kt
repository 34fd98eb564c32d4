// Stand-in for the outside UI library's panel window helper: reads the status bar's height.
package com.garberex.appcompat.panel

import android.content.Context

object COUIPanelMultiWindowUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
