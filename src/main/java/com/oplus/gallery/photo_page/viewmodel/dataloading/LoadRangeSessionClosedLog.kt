/*
 * Builds, only when invoked, the range-load failure message for a closed data session, carrying
 * only key and session and no item path.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class LoadRangeSessionClosedLog(
    private val key: PhotoPagingLoadKey,
    private val session: DataSession<MediaItem>,
) : () -> String? {
    /**
     * The range-load tag is what separates this message from FocusHintSessionClosedLog's otherwise
     * similar text.
     */
    override fun invoke(): String? {
        return "[loadDataFromFocusHintRange] load failed , cause dataSession is closed , " +
            "key : $key , session : $session"
    }
}
