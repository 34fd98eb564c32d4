/*
 * Defers fetching a window of media items from a data session until the fetcher is invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.Snapshot

internal class SessionSnapshotFetcher(
    private val session: DataSession<MediaItem>,
    private val start: Int,
    private val count: Int,
    private val model: PhotoDataLoadingViewModel,
) : () -> Snapshot<MediaItem> {

    /**
     * model.loadOptions is read on every call, so option changes on the model apply, while start
     * and count stay fixed.
     */
    override fun invoke(): Snapshot<MediaItem> = session.getData(start, count, model.loadOptions)
}
