/*
 * Collects each diffed focus-item value from a flow and runs the selection update for it inside a
 * trace section named by FocusSlotViewDataTag.
 */
package com.oplus.gallery.photo_page.viewmodel.sharedmedia

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import kotlinx.coroutines.flow.FlowCollector

class DiffedItemCollector(private val model: PhotoSharedMediaViewModel) :
    FlowCollector<DiffedPhotoItemViewData> {
    override suspend fun emit(value: DiffedPhotoItemViewData) {
        GTrace.trace(FocusSlotViewDataTag, DiffedItemSelectionUpdater(value, model))
    }
}
