/*
 * Filters an upstream flow down to values that need a UI update, by collecting it through a
 * UiChangedCollector; each collection re-collects the upstream flow.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UiChangedFlow(private val flow: Flow<DiffedPhotoItemViewData?>) :
    Flow<DiffedPhotoItemViewData?> {

    override suspend fun collect(collector: FlowCollector<DiffedPhotoItemViewData?>) =
        flow.collect(
            UiChangedCollector(collector)
        )
}
