/*
 * Passes each distinct focus view-data emission from the page's data loading into a trace that
 * resets playback focus. The call to collect suspends for as long as collection runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.diffedFocusViewDataDistinctContent
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import kotlinx.coroutines.flow.FlowCollector

class PhotoPlaybackFocusCollectJob(
    private val viewModel: PhotoPlaybackViewModel,
) {
    suspend fun collect() {
        viewModel.pageViewModel.dataLoading.diffedFocusViewDataDistinctContent.collectNotNull(
            FocusViewDataCollector(viewModel),
        )
    }

    // 每次收到焦点数据时，在 trace 中执行焦点处理
    private class FocusViewDataCollector(
        private val viewModel: PhotoPlaybackViewModel,
    ) : FlowCollector<DiffedPhotoItemViewData?> {
        override suspend fun emit(value: DiffedPhotoItemViewData?) {
            // The emitted value is ignored. Each emission only builds a new reset action for the
            // view model and runs it under the FocusSlotDiffLog trace.
            GTrace.trace(FocusSlotDiffLog, PlaybackFocusResetAction(viewModel))
        }
    }
}
