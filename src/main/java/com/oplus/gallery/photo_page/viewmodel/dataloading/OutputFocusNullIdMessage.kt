/*
 * A stateless singleton with fixed text: output focus was skipped because the id was null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object OutputFocusNullIdMessage : () -> String? {

    override fun invoke(): String {
        return "[tryOutputFocusChanged] skip output focus , cause id is null"
    }
}
