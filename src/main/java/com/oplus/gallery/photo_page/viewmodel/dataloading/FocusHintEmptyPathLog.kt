/*
 * Builds, only when invoked, the failure message for a focus-hint load whose item path is empty,
 * tagged with the load key.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class FocusHintEmptyPathLog(
    private val key: PhotoPagingLoadKey,
) : () -> String? {
    override fun invoke(): String? {
        return "[loadDataFromFocusHint] load failed , cause itemPath is empty , key : $key"
    }
}
