package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.gallerypaging.bean.DataResult
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * Logs arrival of a data result before dispatching it to subscribers.
 * result The paging result for the data set.
 */
internal class DataResultArrivedLog(
    private val result: DataResult<PhotoPagingLoadKey, PhotoItemViewData>,
) : () -> String? {

    /**
     * Returns the formatted log message that captures the incoming result.
     */
    override fun invoke(): String? {
        // The whole result is appended, so the line's length and cost follow the result's own
        // string form.
        return LogMessageBuilder.newLogBuilder("[onDataLoaded] result arrived : ").append(result).toString()
    }
}
