package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession

/**
 * Deferred index lookup of a path in a data session for a load key.
 */
internal class FocusHintSessionIndexLookup(
    private val session: DataSession<MediaItem>,
    private val path: Path,
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val model: PhotoDataLoadingViewModel
) : () -> Int {

    /**
     * Query data-session index for the path and load key.
     */
    override fun invoke(): Int {
        // model.loadOptions is read on each invoke rather than captured at construction, so a
        // config changed in between is the one used.
        return session.findIndex(path, key.index, model.loadOptions)
    }
}
