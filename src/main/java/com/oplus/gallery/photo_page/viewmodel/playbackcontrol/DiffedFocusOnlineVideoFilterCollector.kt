/*
 * Wraps a downstream collector and forwards a diff only when its new item is an online playable
 * video; null diffs, diffs with a null new item and all other items are dropped without notice.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

import kotlinx.coroutines.flow.FlowCollector

internal class DiffedFocusOnlineVideoFilterCollector(
    private val collector: FlowCollector<DiffedPhotoItemViewData?>
) : FlowCollector<DiffedPhotoItemViewData?> {
    override suspend fun emit(diffed: DiffedPhotoItemViewData?) {
        if (diffed?.newItem?.isOnlinePlayableVideo() == true) {
            collector.emit(diffed)
        }
    }
}
