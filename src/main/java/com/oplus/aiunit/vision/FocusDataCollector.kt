/*
 * Handles each focus view data emission by running the 10-bit toast check and then the focus
 * thumbnail load, both inside one trace section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集焦点的 [DiffedPhotoItemViewData]，按需提示不支持 10bit 并加载焦点缩略图。
 */
class FocusDataCollector(
    private val model: PhotoContentLoadingViewModel
) : FlowCollector<DiffedPhotoItemViewData> {
    override suspend fun emit(value: DiffedPhotoItemViewData) {
        GTrace.traceBegin("PhotoContentLoadingViewModel.focusSlotViewDataDiff")
        // Both calls receive the diff read from diffedFocusViewData.value at this moment, not the
        // emitted argument.
        val focusChangeDataDiff = model.pageViewModel.dataLoading.diffedFocusViewData.value
        model.showNotSupport10BitToastIfNeed(focusChangeDataDiff)
        model.tryLoadFocusThumbnail(focusChangeDataDiff)
        GTrace.traceEnd()
    }
}
