package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * Logs the focus hint path update for media item focus hint loading.
 * itemPath The resolved item path used for focus hint.
 * key The paging load key being processed.
 */
internal class FocusHintTransformPathUpdateLog(
    private val itemPath: String,
    private val key: PhotoPagingLoadKey,
) : () -> String? {

    /**
     * Returns the formatted log message for updating focus hint path.
     */
    override fun invoke(): String? {
        // itemPath comes before the key, which matches the wording that the path was updated to
        // this value.
        return LogMessageBuilder.newLogBuilder("[loadDataFromFocusHintTransform] update focus hint item path to ")
            .append(itemPath).append(" , key : ").append(key).toString()
    }
}
