/*
 * Applies a focus-slot data diff to the presentation content view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

class PresentationFocusSlotUpdater(
    private val view: PresentationContentView
) : (PresentationContentViewModel.ItemViewDataDiff?) -> Unit {
    override fun invoke(diff: PresentationContentViewModel.ItemViewDataDiff?) {
        // A null diff is ignored and leaves the view's focus slot unchanged.
        if (diff != null) {
            view.updateFocusSlotViewData(diff)
        }
    }
}
