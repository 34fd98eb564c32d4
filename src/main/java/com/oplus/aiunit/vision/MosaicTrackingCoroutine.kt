/*
 * Reports mosaic usage by loading the photo labels and then tracking them together with the
 * manual-use flag and the add and remove counts.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.helper.MosaicTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM

/**
 * 图片编辑-涂抹打点
 */
class MosaicTrackingCoroutine(val viewModel: MosaicVM) {
    suspend fun invoke() {
        // This must finish before tracking, because photoLabels is read right after.
        viewModel.loadPhotoLabels()
        MosaicTrackHelper.trackMosaicFunctionUsage(
            viewModel.photoLabels,
            viewModel.usageStatistics.isManualUsed,
            viewModel.usageStatistics.addCount,
            viewModel.usageStatistics.removeCount
        )
    }
}
