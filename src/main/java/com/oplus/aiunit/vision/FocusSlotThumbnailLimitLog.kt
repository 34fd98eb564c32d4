/*
 * Lazily builds the log explaining that a focus slot of at least 4k is limited to thumbnail state,
 * appending both view data values, either of which may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class FocusSlotThumbnailLimitLog(
    val slotItemViewData: PhotoItemViewData?,
    val focusItemViewData: PhotoItemViewData?,
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[shouldLimitToThumbState], focus slot at least 4k, should limit to thumbnail state, slotItemViewData=")
            .append(slotItemViewData).append(", focusItemViewData=").append(focusItemViewData).toString()
    }
}
