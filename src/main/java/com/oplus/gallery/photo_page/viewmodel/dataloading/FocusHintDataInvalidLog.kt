package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * Logs the failure reason when the resolved focus hint data is invalid.
 * key The paging load key being processed.
 * itemPath The item path used in validation.
 * originPath The origin path from the paging key.
 * mediaItem The media item selected for the focus hint.
 * originItem The resolved origin item from the index.
 */
internal class FocusHintDataInvalidLog(
    private val key: PhotoPagingLoadKey,
    private val itemPath: String,
    private val originPath: String,
    private val mediaItem: MediaItem,
    private val originItem: MediaItem,
) : () -> String? {

    /**
     * Returns the formatted log message describing the data validation failure.
     */
    override fun invoke(): String? {
        // Fields appear in constructor order, so itemPath and originPath sit next to each other
        // for comparison.
        return LogMessageBuilder.newLogBuilder(
            "[loadDataFromFocusHintTransform] load failed , " +
                "cause data not valid , key : "
        ).append(key)
            .append(" , itemPath : ").append(itemPath)
            .append(" , originPath : ").append(originPath)
            .append(" , mediaItem : ").append(mediaItem)
            .append(" , originItem : ").append(originItem)
            .toString()
    }
}
