/*
 * Builds, only when invoked, the focus-hint failure message for a missing data session, so unlike
 * the closed-session log it carries no session value.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class FocusHintSessionNullLog(
    private val key: PhotoPagingLoadKey,
    private val itemPath: String,
) : () -> String? {
    override fun invoke(): String? {
        return "[loadDataFromFocusHint] load failed , cause dataSession is null , " +
            "key : $key , itemPath : $itemPath"
    }
}
