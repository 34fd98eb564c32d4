/*
 * Supplies on demand the debug text for a skipped focus view data dispatch. Both view-model values
 * are read only when the message is invoked, so the text shows their state at logging time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet

public class FocusViewDataSkipMessage(
    private val viewModel: PhotoDataLoadingViewModel
) : Function0<String?> {
    public override fun invoke(): String? {
        return "[dispatchFocusViewDataIfNeed] skip update focus view data , cause focusItemViewData is null ," + " focusItemViewData : ${this.viewModel.focusItemViewData} , photoViewDataSet : ${this.viewModel.photoViewDataSet}"
    }
}
