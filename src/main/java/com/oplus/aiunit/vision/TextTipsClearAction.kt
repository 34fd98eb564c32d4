/*
 * Clears the section's menu text tip for the menu item id given on each call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection

class TextTipsClearAction(private val section: PhotoMenuSection) : (Int) -> Unit {
    override fun invoke(menuItem: Int) {
        section.menuTextTips.clearTextTips(menuItem)
    }
}
