/*
 * Builds the log line for updateSpecialThumbnailLoadRequesterIfNeeded. It puts three values side
 * by side in one line: the item data's media id, the requester's media id and the slot's new
 * rendering status.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.PhotoSlot

class SpecialThumbnailLoadLogMessage(
    private val data: PhotoItemViewData,
    private val info: PhotoContentLoadingViewModel.SpecialThumbnailLoadRequester,
    private val newRenderingStatus: PhotoSlot.RenderingStatus,
) : () -> String {
    override fun invoke(): String {
        // All three values are read when invoke runs, not when the lambda is created, so the log
        // shows them as they are at logging time.
        return LogMessageBuilder.newLogBuilder("[updateSpecialThumbnailLoadRequesterIfNeeded] data.mediaId: ")
            .append(data.mediaId)
            .append(",info.mediaId: ").append(info.mediaId)
            .append(", newRenderingStatus: ").append(newRenderingStatus)
            .toString()
    }
}
