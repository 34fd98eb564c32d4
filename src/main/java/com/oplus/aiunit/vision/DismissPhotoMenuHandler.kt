package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection

/**
 * Dismisses the section's menu text tips when the emitted value is true.
 */
class DismissPhotoMenuHandler(private val section: PhotoMenuSection) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // A false value leaves the tips as they are.
        if (it) {
            section.menuTextTips.dismiss()
        }
    }
}
