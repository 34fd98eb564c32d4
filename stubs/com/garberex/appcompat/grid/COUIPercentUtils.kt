// Stand-in for the outside UI library's grid-percent helper: the width of n of the grid's columns.
package com.garberex.appcompat.grid

import android.content.Context

object COUIPercentUtils {
    /** The number of columns in the window's grid: 4, 8 or 12 by its width. */
    @JvmStatic
    fun getTotalGridSize(context: Context): Int {
        val dp = context.resources.configuration.screenWidthDp
        return when {
            dp < 600 -> 4
            dp < 840 -> 8
            else -> 12
        }
    }

    /** The width (px) of [columns] of [totalColumns] columns of [windowWidth] px, less [padding] px. */
    @JvmStatic
    fun calculateWidth(windowWidth: Int, columns: Int, totalColumns: Int, padding: Int, context: Context): Float {
        if (totalColumns <= 0) return windowWidth.toFloat()
        val share = windowWidth.toFloat() * columns.coerceIn(0, totalColumns) / totalColumns
        return (share - padding).coerceAtLeast(0f)
    }
}
