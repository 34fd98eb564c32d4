/*
 * Flow adapter that filters upstream diff data down to items whose id matches the container
 * section's media item path.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FocusTargetIdFilterFlow(
    private val flow: Flow<DiffedPhotoItemViewData?>,
    private val section: PhotoContainerSection,
) : Flow<DiffedPhotoItemViewData?> {
    override suspend fun collect(collector: FlowCollector<DiffedPhotoItemViewData?>) {
        // Each collect call subscribes to the upstream flow afresh with a new filtering collector.
        flow.collect(FocusTargetIdFilterCollector(collector, section))
    }
}
