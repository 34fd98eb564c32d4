package com.oplus.gallery.foundation.ui.systembar

import android.content.Context
import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * A view standing in for the navigation bar at the bottom of a page: as tall as the bottom navigation bar inset
 * (gone when there is none) and painted with the colour the page wants behind the bar.
 */
class MockNavigationBar(context: Context) : View(context) {

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * Follows the bottom navigation bar inset of windowInsets.
     */
    fun refreshLayout(windowInsets: WindowInsetsCompat) {
        val height = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        visibility = if (height > 0) VISIBLE else GONE
        val params = layoutParams ?: return
        if (params.height != height) {
            params.height = height
            layoutParams = params
        }
    }
}
