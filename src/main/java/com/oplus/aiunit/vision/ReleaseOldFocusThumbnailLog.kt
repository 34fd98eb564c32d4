/*
 * Builds a log line with the view model's current focus slot and the old and new item view data.
 * The text is assembled only when the lambda is invoked. Either view data may print as null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class ReleaseOldFocusThumbnailLog(
    private val model: PhotoContentLoadingViewModel,
    private val oldViewData: PhotoItemViewData?,
    private val newViewData: PhotoItemViewData?
) : () -> String? {

    override fun invoke(): String? {
        val stringBuilder = VisionUtils.newLogBuilder("[releaseOldFocusThumbnailIfNeeded] focusSlot=").append(
                model.getFocusSlot()
            ).append(
                ", oldViewData="
            ).append(oldViewData).append(", newViewData=").append(newViewData)
        return stringBuilder.toString()
    }
}
