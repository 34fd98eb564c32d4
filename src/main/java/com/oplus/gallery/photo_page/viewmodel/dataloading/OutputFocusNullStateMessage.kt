/*
 * A stateless singleton with fixed text: output focus was skipped because pageOperationState was
 * null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object OutputFocusNullStateMessage : () -> String? {

    override fun invoke(): String {
        return "[tryOutputFocusChanged] skip output focus , cause pageOperationState is null"
    }
}
