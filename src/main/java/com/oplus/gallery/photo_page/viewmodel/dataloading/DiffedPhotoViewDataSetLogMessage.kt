package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataResult

/**
 * Lazy log message describing updated diffed photo view data set.
 */
internal class DiffedPhotoViewDataSetLogMessage(
    private val result: DataResult<PhotoDataLoadingViewModel.PhotoPagingLoadKey, PhotoItemViewData>
) : () -> String? {

    /**
     * Build diffed dataset update message text.
     */
    override fun invoke(): String? {
        // The whole DataResult is appended through its toString, so the detail in this log depends
        // entirely on that implementation.
        return StringBuilder().append("[dispatchPhotoViewDataSet] update diffedPhotoViewDataSet ")
            .append(result).toString()
    }
}
