/*
 * Builds, only when invoked, the index-lookup message for when the model has no index and the
 * index carried in the key is used instead.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

private class IndexFallbackInKeyLog(
    private val indexInKey: Int,
    private val key: PhotoPagingLoadKey,
) : () -> String? {
    override fun invoke(): String? {
        return "[findIndex] cannot find index in model ! " +
            "use index in key instead , index : $indexInKey , key : $key"
    }
}
