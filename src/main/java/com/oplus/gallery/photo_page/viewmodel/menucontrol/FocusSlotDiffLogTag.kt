/*
 * Supplies a fixed log tag string through a function object that returns it on each call.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

object FocusSlotDiffLogTag : () -> String {
    override fun invoke(): String = "PhotoMenuExecutor.focusSlotViewDataDiff"
}
