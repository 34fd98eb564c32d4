/*
 * Feeds the page's diffed focus view data flow into a FocusDataCollector bound to the same view
 * model, using collectNotNull.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel

suspend fun collectFocusDataCoroutine(model: PhotoContentLoadingViewModel) {
    val diffedFocusViewDataFlow = model.pageViewModel.dataLoading.diffedFocusViewData
    diffedFocusViewDataFlow.collectNotNull(FocusDataCollector(model))
}
