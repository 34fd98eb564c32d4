/*
 * Filters a flow of diffed items: each collect subscribes to the wrapped flow through
 * DiffedFocusOnlineVideoFilterCollector, so the caller receives only diffs whose new item is an
 * online playable video.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DiffedFocusOnlineVideoFilterFlow(
    private val flow: Flow<DiffedPhotoItemViewData?>
) : Flow<DiffedPhotoItemViewData?> {
    override suspend fun collect(
        collector: FlowCollector<DiffedPhotoItemViewData?>
    ) = flow.collect(DiffedFocusOnlineVideoFilterCollector(collector))
}
