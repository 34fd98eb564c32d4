/*
 * Builds, only when invoked, the share-load failure message for a share session that is already
 * closed, with key and session.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.framework.abilities.data.ShareSession
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class ShareSessionClosedLog(
    private val key: PhotoPagingLoadKey,
    private val session: ShareSession,
) : () -> String? {
    override fun invoke(): String? {
        return "[loadDataFromShare] load failed , cause shareSession is closed , " +
            "key : $key , session : $session"
    }
}
