/*
 * Links focus-slot view data to tracing. collectFocusViewData feeds the casting manager's
 * focusSlotViewDataCollector from the data-loading flow, and FocusViewDataCollector traces a focus
 * sync action for each item.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel
import com.oplus.gallery.photo_page.viewmodel.outputmanager.PhotoPageCastingManager
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun PhotoPageCastingManager.collectFocusViewData() {
    val diffedFocusViewDataFlow = viewModel.dataLoading.diffedFocusViewData
    diffedFocusViewDataFlow.collectNotNull(focusSlotViewDataCollector)
}

class FocusViewDataCollector(private val viewModel: PhotoMenuControlViewModel) :
    FlowCollector<DiffedPhotoItemViewData> {

    /**
     * The emitted value itself is unused; a new FocusItemSyncAction is built from the view model
     * each time.
     */
    override suspend fun emit(value: DiffedPhotoItemViewData) {
        GTrace.trace(FocusSlotViewDataMessage, FocusItemSyncAction(viewModel))
    }
}
