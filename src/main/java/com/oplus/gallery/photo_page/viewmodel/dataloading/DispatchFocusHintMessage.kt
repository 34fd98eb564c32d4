/*
 * Produces, when invoked, a message reporting the diffed focus hint being dispatched, in its
 * toString form.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class DispatchFocusHintMessage(
    private val diffedPhotoFocusHint: DiffedPhotoFocusHint,
) : () -> String? {

    override fun invoke(): String {
        return "[dispatchFocusHintIfNeed] dispatch focus hint : ${diffedPhotoFocusHint}"
    }
}
