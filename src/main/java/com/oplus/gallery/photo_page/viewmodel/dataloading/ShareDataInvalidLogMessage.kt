package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.Snapshot

/**
 * Lazy log message describing that shared snapshot data is invalid for current load key.
 */
internal class ShareDataInvalidLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val itemPath: String,
    private val snapshot: Snapshot<MediaItem>
) : () -> String? {

    /**
     * Build invalid-share-data message text.
     */
    override fun invoke(): String? {
        // Unlike ShareSnapshotInvalidLogMessage, snapshot is non-null here. This covers a snapshot
        // that exists but is not valid for the key.
        return StringBuilder().append("[loadDataFromShare] load failed , cause data not valid , key : ").append(key)
            .append(" , itemPath : ").append(itemPath).append(" , snapshot : ").append(snapshot)
            .toString()
    }
}
