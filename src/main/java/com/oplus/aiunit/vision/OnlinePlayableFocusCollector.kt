/*
 * Suspends while collecting the view model's distinct focus flow of online-playable items, and for
 * each non-null emission runs a traced network update for the online player.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import kotlinx.coroutines.flow.FlowCollector

class OnlinePlayableFocusCollector(private val model: PhotoOnlinePlayerViewModel) {

    suspend fun collect() {
        model.diffedFocusOnlinePlayableDistinctFlow.collectNotNull(
            DiffedItemCollector<DiffedPhotoItemViewData>(model)
        )
    }

    /**
     * The item's contents are never read. The cast means an emission of any other type throws
     * `ClassCastException`.
     */
    private class DiffedItemCollector<T>(
        private val model: PhotoOnlinePlayerViewModel
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            (value as DiffedPhotoItemViewData).let {
                // Each emission runs `OnlinePlayerNetworkUpdater` under a trace labelled by
                // `FocusSlotViewDataLog`.
                GTrace.trace(FocusSlotViewDataLog, OnlinePlayerNetworkUpdater(model))
            }
        }
    }
}
