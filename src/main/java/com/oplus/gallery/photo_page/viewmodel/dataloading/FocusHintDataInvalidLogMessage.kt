package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * Lazy log message describing that focus-hint item is invalid for current load key.
 */
internal class FocusHintDataInvalidLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val itemPath: String,
    private val itemViewData: PhotoItemViewData,
    private val mediaItem: MediaItem
) : () -> String? {

    /**
     * Build invalid-focus-hint-data message text.
     */
    override fun invoke(): String? {
        // Each field goes through its toString when invoked. StringBuilder.toString() never yields
        // null, so the nullable return type is never null here.
        return StringBuilder().append("[loadDataFromFocusHint] load failed , cause data not valid , key : ").append(key)
            .append(" , itemPath : ").append(itemPath).append(" , itemViewData : ").append(itemViewData)
            .append(" , mediaItem : ").append(mediaItem).toString()
    }
}
