/*
 * Builds, only when invoked, the message for an index lookup through the data session that found
 * nothing usable, also showing the model's index.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingSource

private class IndexNotFoundBySessionLog(
    private val model: PhotoDataLoadingViewModel,
    private val key: PhotoPagingLoadKey,
    private val pagingSource: PhotoPagingSource,
    private val indexInModel: Int?,
) : () -> String? {
    /**
     * model.dataSession and totalCount are read at invoke time, and a null indexInModel prints as
     * the text null.
     */
    override fun invoke(): String? {
        return "[findIndex]count not find valid index by data session , " +
            "session : ${model.dataSession} , key : $key , total count : ${pagingSource.totalCount} , " +
            "index in model : $indexInModel"
    }
}
