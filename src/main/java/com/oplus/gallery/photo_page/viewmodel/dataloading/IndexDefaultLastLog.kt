/*
 * Builds, only when invoked, the index-lookup message for the fallback to the last position when
 * neither the model nor the key gives a usable index.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingSource

private class IndexDefaultLastLog(
    private val indexInKey: Int,
    private val pagingSource: PhotoPagingSource,
    private val key: PhotoPagingLoadKey,
) : () -> String? {
    /**
     * totalCount is read from the paging source when invoke runs. With 10 items the message shows
     * a count of 10, and the default is index 9.
     */
    override fun invoke(): String? {
        return "[findIndex] cannot find index in model && index in key not valid , " +
            "use default (total count -1) instead , index : $indexInKey , " +
            "total count : ${pagingSource.totalCount} , key : $key"
    }
}
