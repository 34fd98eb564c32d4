/*
 * Builds one log line, only when invoked, for a shared load that failed because the snapshot is
 * not valid, joining the key, snapshot, payload and session text.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.ShareSession
import com.oplus.gallery.framework.abilities.data.Snapshot

/**
 * Lazy log message describing that shared snapshot payload is invalid.
 */
internal class ShareSnapshotInvalidLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val snapshot: Snapshot<MediaItem>?,
    private val payload: Any?,
    private val session: ShareSession
) : () -> String? {

    /**
     * Build invalid-share-snapshot message text.
     */
    override fun invoke(): String? {
        // StringBuilder appends a null snapshot or payload as the text null, so the message is
        // still built and the returned string is never null.
        return StringBuilder().append("[loadDataFromShare] load failed , cause snapshot not valid , key : ").append(key)
            .append(" , snapshot : ").append(snapshot).append(" , payload : ").append(payload)
            .append(" , session : ").append(session).toString()
    }
}
