package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession

/**
 * Lazy log message describing that focus-hint elect dataSession is closed.
 */
internal class FocusHintElectClosedSessionLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val session: DataSession<MediaItem>
) : () -> String? {

    /**
     * Build closed-dataSession message text for focus-hint elect flow.
     */
    override fun invoke(): String? {
        // The closed session is still appended, so its toString must stay callable after close for
        // this message to build.
        return StringBuilder().append("[loadDataFromFocusHintElect] load failed , cause dataSession is closed , key : ")
            .append(key).append(" , session : ").append(session).toString()
    }
}
