/*
 * A stateless singleton with fixed text: the focus hint dispatch was skipped because the data set
 * was null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object DispatchFocusHintNullDataSetMessage : () -> String? {

    override fun invoke(): String {
        return "[dispatchFocusHintIfNeed] skip dispatch focusHint , cause dataSet is null"
    }
}
