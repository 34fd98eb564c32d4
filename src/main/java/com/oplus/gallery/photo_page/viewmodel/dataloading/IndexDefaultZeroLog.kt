/*
 * Builds, only when invoked, the index-lookup message for the fallback to position 0 when neither
 * the model nor the key gives a valid index.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingSource

private class IndexDefaultZeroLog(
    private val indexInKey: Int,
    private val pagingSource: PhotoPagingSource,
    private val key: PhotoPagingLoadKey,
) : () -> String? {
    /**
     * The paging source's totalCount is read at invoke time, so the printed count reflects the
     * source when the message is built, not when the object was made.
     */
    override fun invoke(): String? {
        return "[findIndex] cannot find index in model && index in key not valid , " +
            "use default 0 instead, index : $indexInKey , " +
            "total count : ${pagingSource.totalCount} , key : $key"
    }
}
