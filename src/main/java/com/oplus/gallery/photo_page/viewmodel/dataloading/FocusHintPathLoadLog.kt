/*
 * Builds, only when invoked, an informational line recording that a focus-hint load is taking its
 * data from an item path.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class FocusHintPathLoadLog(
    private val key: PhotoPagingLoadKey,
    private val itemPath: String,
) : () -> String? {
    /**
     * This is a normal-path note, not a failure, unlike most sibling messages.
     */
    override fun invoke(): String? {
        return "[loadDataFromFocusHint] load data from path , key : $key , itemPath : $itemPath"
    }
}
