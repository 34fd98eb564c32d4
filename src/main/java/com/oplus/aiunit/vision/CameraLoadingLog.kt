/*
 * Builds, on demand, a log line that compares the media id that triggered camera loading with the
 * focused item's media id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

internal class CameraLoadingLog(
    private val triggerMediaId: Int,
    private val focusItemViewData: PhotoItemViewData
) : () -> String {
    /**
     * The focused item's mediaId is read at call time, not when this object is created.
     */
    override fun invoke(): String {
        return StringBuilder(
            "[notifyCameraPhotoLoadingCompletedIfNeed] triggerMediaId = "
        ).append(triggerMediaId).append(", focusSlotMediaId = ").append(focusItemViewData.mediaId)
            .append(". return").toString()
    }
}
