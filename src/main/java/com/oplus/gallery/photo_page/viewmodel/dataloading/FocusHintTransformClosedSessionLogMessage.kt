package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession

/**
 * Lazy log message describing that focus-hint transform dataSession is closed.
 */
internal class FocusHintTransformClosedSessionLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val session: DataSession<MediaItem>
) : () -> String? {

    /**
     * Build closed-dataSession message text for focus-hint transform flow.
     */
    override fun invoke(): String? {
        // Transform-flow counterpart of FocusHintElectClosedSessionLogMessage. The closed session
        // is still appended, so its toString runs after close.
        return StringBuilder()
            .append("[loadDataFromFocusHintTransform] load failed , cause dataSession is closed , key : ")
            .append(key).append(" , session : ").append(session).toString()
    }
}
