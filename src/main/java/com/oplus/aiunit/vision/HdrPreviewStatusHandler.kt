/*
 * Handles a preview loading status update, null included, without reading the status; it asks the
 * brighten section to start its HDR animation, then adjust the EDR enter rate.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

internal class HdrPreviewStatusHandler(
    private val section: PhotoBrightenSection
) : (PhotoBrightenViewModel.PreviewLoadingStatus?) -> Unit {

    override fun invoke(status: PhotoBrightenViewModel.PreviewLoadingStatus?) {
        section.startHdrImageAnimationIfNeed()
        section.adjustEdrEnterRateIfNeed()
    }
}
