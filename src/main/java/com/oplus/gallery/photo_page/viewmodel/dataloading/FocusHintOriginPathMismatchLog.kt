package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * Logs the failure reason when the resolved origin item path does not match the focus hint path.
 * key The paging load key being processed.
 * originPath The origin path from the paging key.
 * originItem The resolved origin item from the index.
 * mediaItem The media item selected for the focus hint.
 */
internal class FocusHintOriginPathMismatchLog(
    private val key: PhotoPagingLoadKey,
    private val originPath: String,
    private val originItem: MediaItem,
    private val mediaItem: MediaItem,
) : () -> String? {

    /**
     * Returns the formatted log message describing the origin path mismatch.
     */
    override fun invoke(): String? {
        // Both the origin item and the selected media item are logged, so the mismatch can be
        // compared in a single line.
        return LogMessageBuilder.newLogBuilder(
            "[loadDataFromFocusHintTransform] load failed , " +
                "cause originItem path not match , key : "
        ).append(key)
            .append(" , originPath : ").append(originPath)
            .append(" , originItem : ").append(originItem)
            .append(" , mediaItem : ").append(mediaItem)
            .toString()
    }
}
