/*
 * Supplies the fixed trace section name used when collecting focus-item updates.
 */
package com.oplus.gallery.photo_page.viewmodel.sharedmedia

object FocusSlotViewDataTag : () -> String {
    override fun invoke(): String {
        return "PhotoSharedMediaViewModel.focusSlotViewData"
    }
}
