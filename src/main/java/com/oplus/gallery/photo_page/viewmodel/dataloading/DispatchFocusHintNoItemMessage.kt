/*
 * Produces a message, built only when invoked, saying that the focus hint dispatch was skipped
 * because no photo item view data existed for the given path.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.Path

internal class DispatchFocusHintNoItemMessage(
    private val path: Path,
) : () -> String? {

    override fun invoke(): String {
        return "[dispatchFocusHintIfNeed] skip dispatch focusHint , cause photoItemViewData is null , path : ${path} "
    }
}
