/*
 * Defers converting a media-item snapshot into a view-data snapshot until the supplier is invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.framework.abilities.data.Snapshot

internal class ViewDataSnapshotSupplier(
    private val data: Snapshot<MediaItem>,
) : () -> DataSnapshot<PhotoItemViewData> {
    /**
     * Each call runs toViewDataSnapshot again on the same captured snapshot.
     */
    override fun invoke(): DataSnapshot<PhotoItemViewData> {
        return data.toViewDataSnapshot()
    }
}
