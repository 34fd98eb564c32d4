/*
 * Wraps a brighten section so that invoking it refreshes that section's HDR image content.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

class BrightenHdrUpdateAction(private val section: PhotoBrightenSection) : () -> Unit {
    override fun invoke() {
        section.updateHdrImageContent()
    }
}
