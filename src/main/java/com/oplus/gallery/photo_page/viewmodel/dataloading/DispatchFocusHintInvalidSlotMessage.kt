/*
 * Builds a message each time it is invoked, saying that a focus hint dispatch was skipped because
 * the focus slot is invalid, and listing the slot, file path, path and view data.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.Path

internal class DispatchFocusHintInvalidSlotMessage(
    private val focusSlot: Int,
    private val filePath: String,
    private val path: Path,
    private val photoItemViewData: PhotoItemViewData,
) : () -> String? {

    override fun invoke(): String {
        return "[dispatchFocusHintIfNeed] skip dispatch focusHint , cause focusSlot is invalid , focusSlot : ${focusSlot} , filePath : ${filePath} , path : ${path} , photoItemViewData : ${photoItemViewData}"
    }
}
