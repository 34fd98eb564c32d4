/*
 * Passes the inverted visibility flag to the section, so a visible state calls
 * updateAllRenderers(false).
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

internal class BrightenVisibilityListener(private val owner: PhotoBrightenSection) : (Boolean) -> Unit {
    override fun invoke(view: Boolean) {
        owner.updateAllRenderers(!view)
    }
}
