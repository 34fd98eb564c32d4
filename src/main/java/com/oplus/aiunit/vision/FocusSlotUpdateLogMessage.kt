/*
 * Builds a log line about a focus-slot data update only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

class FocusSlotUpdateLogMessage(
    private val view: PresentationContentView,
    private val diff: PresentationContentViewModel.ItemViewDataDiff
) : () -> String? {
    /**
     * The focus slot index is read from the view at call time, not when this object was created.
     */
    override fun invoke() =
        LogMessageBuilder.newLogBuilder("[updateFocusSlotViewData] updating. currentFocus: ")
            .append(view.focusSlotIndex)
            .append(" diff=").append(diff)
            .toString()
}
