/*
 * Reacts to each emitted focus item by running BrightenToggleRefresher for the view model inside a
 * GTrace section tagged by BrightenFocusTraceTagLambda.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

import kotlinx.coroutines.flow.FlowCollector

final class BrightenFocusDataFlowCollector(private val viewModel: PhotoBrightenViewModel) : FlowCollector<DiffedPhotoItemViewData> {

    /**
     * The emitted value is not read, so every emission triggers the refresh.
     */
    override suspend fun emit(value: DiffedPhotoItemViewData) {
        GTrace.trace(BrightenFocusTraceTagLambda, BrightenToggleRefresher(this.viewModel))
    }
}
