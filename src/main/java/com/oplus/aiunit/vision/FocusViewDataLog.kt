/*
 * Builds, only when invoked, a log message for a skipped focus-view-data update, pairing the given
 * focus data with the view model's photo data set.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet

internal class FocusViewDataLog(
    private val focusViewData: PhotoItemViewData?,
    private val viewModel: PhotoDataLoadingViewModel,
) : () -> String? {
    /**
     * The data set is read from the view model at call time, not at construction, so the message
     * shows the state at the moment of logging.
     */
    override fun invoke(): String {
        return StringBuilder()
            .append("[dispatchFocusViewDataIfNeed] skip update focus view data , cause newItemViewData is null , focusViewData : ")
            .append(focusViewData)
            .append(" , photoViewDataSet : ")
            .append(viewModel.photoViewDataSet)
            .toString()
    }
}
