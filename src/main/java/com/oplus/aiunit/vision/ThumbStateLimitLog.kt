/*
 * Builds a log line for limiting an item to thumbnail state on a single-codec device, appending
 * the photo item view data through its toString.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

internal class ThumbStateLimitLog(
    private val slotItemViewData: PresentationContentViewModel.PhotoItemViewData
) : () -> String? {
    override fun invoke(): String? =
        newLogBuilder("[shouldLimitToThumbState] isSingleCodecDevice, itemViewData=")
            .append(slotItemViewData).toString()
}
