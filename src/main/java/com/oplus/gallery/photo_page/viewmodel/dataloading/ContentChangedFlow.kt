/*
 * Filters an upstream flow down to values whose content changed, by collecting it through a
 * ContentChangedCollector.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContentChangedFlow(private val flow: Flow<DiffedPhotoItemViewData?>) :
    Flow<DiffedPhotoItemViewData?> {

    /**
     * Each collection re-collects the upstream flow.
     */
    override suspend fun collect(collector: FlowCollector<DiffedPhotoItemViewData?>) =
        flow.collect(
            ContentChangedCollector(collector)
        )
}
