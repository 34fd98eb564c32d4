/*
 * Collects the playback model's diffedFocusOlineVideoFilterFlow through collectNotNull and hands
 * each emitted DiffedPhotoItemViewData to a private collector. For each value, the collector runs
 * GTrace.trace with DiffedFocusViewDataTag and a FocusItemRefresh built from that value and the
 * same model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class FocusVideoFilterCollectCoroutine(private val model: PhotoPlaybackViewModel) {

    private class FocusVideoFilterCollector(
        private val model: PhotoPlaybackViewModel,
    ) : FlowCollector<DiffedPhotoItemViewData> {
        override suspend fun emit(value: DiffedPhotoItemViewData) {
            GTrace.trace(DiffedFocusViewDataTag, FocusItemRefresh(value, model))
        }
    }

    /**
     * A new collector is built on every call, so the collector keeps no state between calls to
     * collect.
     */
    suspend fun collect() {
        model.diffedFocusOlineVideoFilterFlow.collectNotNull(FocusVideoFilterCollector(model))
    }
}
