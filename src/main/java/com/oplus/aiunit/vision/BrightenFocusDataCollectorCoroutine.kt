/*
 * Coroutine body that collects the page's diffed focus view data and hands each non-null item to a
 * BrightenFocusDataFlowCollector bound to the same brighten view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

import kotlinx.coroutines.CoroutineScope

final class BrightenFocusDataCollectorCoroutine(private val viewModel: PhotoBrightenViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val flow = this.viewModel.pageViewModel.dataLoading.diffedFocusViewData
        flow.collectNotNull(BrightenFocusDataFlowCollector(this.viewModel))
    }
}
