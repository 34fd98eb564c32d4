/*
 * A stateless singleton with fixed text: notifying input args failed because the transition was
 * null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object OutputFocusNullTransitionMessage : () -> String? {

    override fun invoke(): String {
        return "[tryOutputFocusChanged] failed to notify input args , cause transition is null"
    }
}
