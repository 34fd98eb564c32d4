package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.gallerypaging.bean.DataResult
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * Logs when a data result is skipped before dispatch due to invalid data.
 * result The paging result whose data is considered invalid.
 */
internal class SkipDispatchResultLog(
    private val result: DataResult<PhotoPagingLoadKey, PhotoItemViewData>,
) : () -> String? {

    /**
     * Returns the formatted log message indicating the skipped dispatch.
     */
    override fun invoke(): String? {
        // Only the data set is appended, not the whole result, which keeps the skip line shorter
        // than the arrival line.
        return LogMessageBuilder.newLogBuilder("[onDataLoaded] skip dispatch result , cause data invalid , dataSet : ")
            .append(result.dataSet).toString()
    }
}
