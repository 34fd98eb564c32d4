/*
 * Relayouts the thumbnail line on every menu state change; the state value itself is not read.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineSection
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState

class MenuStateThumbLineCallback(private val section: PhotoThumbLineSection) : (MenuState) -> Unit {
    override fun invoke(state: MenuState) {
        section.relayoutThumbLine()
    }
}
