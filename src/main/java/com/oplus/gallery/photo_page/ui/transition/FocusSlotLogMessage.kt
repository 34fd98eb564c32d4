/*
 * Returns a fixed log message naming the focus slot view data.
 */
package com.oplus.gallery.photo_page.ui.transition

object FocusSlotLogMessage : () -> String {
    override fun invoke(): String {
        return "PhotoPageTransitionManager.focusSlotViewData"
    }
}
