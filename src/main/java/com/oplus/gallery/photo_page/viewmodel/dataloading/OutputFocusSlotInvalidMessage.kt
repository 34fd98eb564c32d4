/*
 * A stateless singleton with fixed text: output focus was skipped because the focus slot was
 * invalid.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object OutputFocusSlotInvalidMessage : () -> String? {

    override fun invoke(): String {
        return "[tryOutputFocusChanged] skip output focus , cause focusSlot is invalid"
    }
}
