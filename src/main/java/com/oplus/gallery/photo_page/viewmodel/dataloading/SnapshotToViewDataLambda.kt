/*
 * Holds a media item snapshot and converts it to a PhotoItemViewData snapshot only when invoked,
 * so the conversion runs wherever the caller executes it.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.framework.abilities.data.Snapshot

internal class SnapshotToViewDataLambda(val data: Snapshot<MediaItem>) : () -> DataSnapshot<PhotoItemViewData> {
    override fun invoke(): DataSnapshot<PhotoItemViewData> {
        return data.toViewDataSnapshot()
    }
}
