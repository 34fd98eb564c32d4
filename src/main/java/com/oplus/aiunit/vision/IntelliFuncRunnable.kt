/*
 * Runs one of two actions on an intelli-func section, chosen by an int fixed at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection

class IntelliFuncRunnable(
    private val section: PhotoIntelliFuncSection,
    private val action: Int
) : Runnable {
    override fun run() {
        // Only 0 adapts the screen. Any other value, including negatives, calls onChangeVisible.
        when (action) {
            0 -> section.adaptScreen()
            else -> section.onChangeVisible()
        }
    }
}
