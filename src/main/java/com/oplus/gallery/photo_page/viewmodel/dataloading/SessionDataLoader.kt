/*
 * Defers a paged read of count items from start in the given data session. The view model's
 * loadOptions are read when invoked, so the latest options apply rather than those present at
 * construction.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.Snapshot

internal class SessionDataLoader(
    private val session: DataSession<MediaItem>,
    private val start: Int,
    private val count: Int,
    private val viewModel: PhotoDataLoadingViewModel
) : () -> Snapshot<MediaItem> {
    override fun invoke(): Snapshot<MediaItem> {
        val pagingParams = viewModel.loadOptions
        return session.getData(start, count, pagingParams)
    }
}
