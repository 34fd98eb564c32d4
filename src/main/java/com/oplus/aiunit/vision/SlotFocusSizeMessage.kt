/*
 * Lazily builds a log line noting that the focused item exceeds 4K, appending both the slot and
 * focus view data. The text is assembled only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

class SlotFocusSizeMessage(
    private val slotItemViewData: PresentationContentViewModel.PhotoItemViewData?,
    private val focusItemViewData: PresentationContentViewModel.PhotoItemViewData?
) : () -> String {
    override fun invoke(): String {
        return newLogBuilder("[shouldLimitToThumbState] focus greater than 4K, slotItemViewData=")
            .append(slotItemViewData)
            .append(", focusItemViewData=").append(focusItemViewData)
            .toString()
    }
}
