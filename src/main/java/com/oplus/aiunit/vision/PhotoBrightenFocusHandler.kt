/*
 * Reacts to a change of the focused photo by passing the old and new positions to the brighten
 * section, then loads HDR content and adjusts the EDR rate.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import kotlin.jvm.internal.Lambda

class PhotoBrightenFocusHandler(private val section: PhotoBrightenSection) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        val diffedData = section.viewModel.dataLoading.diffedFocusViewData.value
        // -1 marks a missing side. HDR loading is skipped only when there is no diff at all, while
        // the EDR adjustment always runs.
        val oldPos = diffedData?.oldItem?.position ?: -1
        val newPos = diffedData?.newItem?.position ?: -1
        section.handleFocusChange(oldPos, newPos)
        if (diffedData != null) {
            section.loadFocusHdrImageContentIfNeed(diffedData)
        }
        section.adjustEdrRateWhenSlideToQuickImage()
    }
}
