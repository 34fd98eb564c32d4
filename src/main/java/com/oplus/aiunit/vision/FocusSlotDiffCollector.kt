/*
 * Subscribes a page-management view model to diffs of the focused photo's view data, and for each
 * diff runs three follow-up notifications inside one trace section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import kotlinx.coroutines.flow.FlowCollector

class FocusSlotDiffCollector(
    private val viewModel: PhotoPageManagementViewModel,
) {
    class FocusSlotDiffEmitter(
        private val model: PhotoPageManagementViewModel,
    ) : FlowCollector<DiffedPhotoItemViewData?> {
        /**
         * Order for each value: the rotation-to-integration-UI transition check, then the
         * transition preview refresh tagged with its source name, then the fast-capture browsing
         * check; traceBegin and traceEnd bracket all three.
         */
        override suspend fun emit(value: DiffedPhotoItemViewData?) {
            GTrace.traceBegin("PhotoPageManagementViewModel.focusSlotViewDataDiff")
            model.notifyPhotoRotationToIntegrationUITransitionIfNeeded(value)
            model.updateTransitionPreviewDataIfNeeded("focusSlotViewDataDiff")
            model.notifyFastCaptureBrowsingIfNeeded(value)
            GTrace.traceEnd()
        }
    }

    /**
     * Hands the diffed focus view-data flow to collectNotNull with an emitter bound to the same
     * view model; it is a suspend function, so it must be called from a coroutine.
     */
    suspend fun collect() {
        viewModel.pageViewModel.dataLoading.diffedFocusViewData.collectNotNull(FocusSlotDiffEmitter(viewModel))
    }
}
