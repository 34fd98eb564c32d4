/*
 * Builds, only when invoked, the focus-hint failure message for a data session that is already
 * closed, naming key, item path and session.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class FocusHintSessionClosedLog(
    private val key: PhotoPagingLoadKey,
    private val itemPath: String,
    private val session: DataSession<MediaItem>,
) : () -> String? {
    /**
     * This is one of three session outcomes with sibling classes: a null session, a closed
     * session, and the normal session-load note.
     */
    override fun invoke(): String? {
        return "[loadDataFromFocusHint] load failed , cause dataSession is closed , " +
            "key : $key , itemPath : $itemPath , session : $session"
    }
}
