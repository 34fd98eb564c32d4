/*
 * Builds, on invoke, a message reporting the new focus slot number.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class FocusSlotChangedMessage(
    private val slot: Int,
) : () -> String? {

    override fun invoke(): String {
        return "[notifyFocusSlotChanged] new slot : ${slot}"
    }
}
