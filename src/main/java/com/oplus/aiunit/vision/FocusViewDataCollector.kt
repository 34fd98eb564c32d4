package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.outputmanager.PhotoPageCastingManager

/**
 * Suspends the caller for as long as diffedFocusViewData is being collected.
 */
internal suspend fun PhotoPageCastingManager.collectFocusViewData() {
    val diffedFocusViewDataFlow = viewModel.dataLoading.diffedFocusViewData
    diffedFocusViewDataFlow.collectNotNull(diffedDataCollector)
}
