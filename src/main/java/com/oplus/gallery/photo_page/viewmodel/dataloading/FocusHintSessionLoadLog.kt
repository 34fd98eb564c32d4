/*
 * Builds, only when invoked, an informational line noting that a focus-hint load is reading from
 * the data session, with key and item path.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class FocusHintSessionLoadLog(
    private val key: PhotoPagingLoadKey,
    private val itemPath: String,
) : () -> String? {
    override fun invoke(): String? {
        return "[loadDataFromFocusHint] load data from session , key : $key , itemPath : $itemPath"
    }
}
