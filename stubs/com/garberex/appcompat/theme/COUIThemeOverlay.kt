// Stand-in for the outside UI library's theme-overlay registry. It holds the overlay styles applied
// to a context's theme; none is registered by the app, so applying leaves the theme as it is.
package com.garberex.appcompat.theme

import android.content.Context

class COUIThemeOverlay private constructor() {
    private val overlays = mutableListOf<Int>()

    fun applyThemeOverlays(context: Context?) {
        context ?: return
        overlays.forEach { context.theme.applyStyle(it, true) }
    }

    companion object {
        private val instance = COUIThemeOverlay()

        @JvmStatic
        fun getInstance(): COUIThemeOverlay = instance
    }
}
