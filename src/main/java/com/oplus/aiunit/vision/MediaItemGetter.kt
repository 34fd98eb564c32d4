/*
 * Turns the presentation view model's media item reader into an index-to-MediaItem function,
 * casting each result to a nullable MediaItem.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

class MediaItemGetter(private val viewModel: PresentationContentViewModel) : (Int) -> MediaItem? {
    override fun invoke(index: Int): MediaItem? {
        return viewModel.mediaItemReader.get(index) as MediaItem?
    }
}
