/*
 * Fixed log-message supplier for when updateMenuFlow finds the focus slot invalid.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

internal object InvalidFocusSlotLog : () -> String? {
    override fun invoke(): String {
        return "[updateMenuFlow] focusSlot is not valid"
    }
}
