// Stand-in for the outside UI library's UI helper: the status bar's height.
package com.garberex.appcompat.uiutil

import android.content.Context

object UIUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
