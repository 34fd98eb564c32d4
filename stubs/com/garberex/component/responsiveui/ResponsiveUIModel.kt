// Stand-in for the outside UI library's responsive grid: splits a window width (less its margins)
// into 4, 8 or 12 columns by the width in dp, and gives the width of n columns with their gutters.
package com.garberex.component.responsiveui

import android.content.Context
import android.content.res.Configuration
import com.garberex.component.responsiveui.layoutgrid.MarginType

open class ResponsiveUIModel(private val context: Context, widthPx: Int, heightPx: Int) {
    private val density = context.resources.displayMetrics.density
    private var widthDp = widthPx / density
    private var heightDp = heightPx / density
    private var margin = MarginType.MARGIN_SMALL

    fun chooseMargin(type: MarginType): ResponsiveUIModel = apply { margin = type }

    fun rebuild(widthDp: Int, heightDp: Int): ResponsiveUIModel = apply {
        this.widthDp = widthDp.toFloat()
        this.heightDp = heightDp.toFloat()
    }

    fun onConfigurationChanged(configuration: Configuration) {
        rebuild(configuration.screenWidthDp, configuration.screenHeightDp)
    }

    fun columnCount(): Int = when {
        widthDp < 600 -> 4
        widthDp < 840 -> 8
        else -> 12
    }

    /** The width (px) of [columns] columns with the gutters between them. */
    fun calculateGridWidth(columns: Int): Int {
        val count = columnCount()
        val gutter = GUTTER_DP
        val content = widthDp - 2 * margin.marginDp
        if (content <= 0) return 0
        val columnWidth = (content - (count - 1) * gutter) / count
        val n = columns.coerceIn(0, count)
        return ((n * columnWidth + (n - 1).coerceAtLeast(0) * gutter) * density).toInt()
    }

    private companion object {
        const val GUTTER_DP = 12
    }
}
