/*
 * Builds, only when invoked, a note that the focus-hint item path was set to a new value during a
 * range load.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * The constructor takes the path first and then the key, the reverse of its sibling logs.
 */
internal class FocusHintPathUpdateLog(
    private val itemPath: String,
    private val key: PhotoPagingLoadKey,
) : () -> String? {
    override fun invoke(): String? {
        return "[loadDataFromFocusHintRange] update focus hint item path to $itemPath , key : $key"
    }
}
