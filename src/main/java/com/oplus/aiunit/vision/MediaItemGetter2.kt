package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel

/**
 * Gets the media item at a given position from the CShot view model.
 */
class MediaItemGetter2(
    private val viewModel: CShotViewModel,
) : (Int) -> MediaItem? {

    /**
     * No bounds check here; an out-of-range index behaves however mediaItems' indexing does.
     */
    override operator fun invoke(index: Int): MediaItem? =
        viewModel.mediaItems[index]
}
