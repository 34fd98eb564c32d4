/*
 * Adapts the view model's mediaItemReader into an index-to-MediaItem function. A null result
 * passes through, while any non-MediaItem result throws ClassCastException.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

internal class PresentationMediaItemGetter(
    private val viewModel: PresentationContentViewModel
) : Function1<Int, MediaItem?> {
    override fun invoke(index: Int): MediaItem? {
        return viewModel.mediaItemReader.get(index) as MediaItem?
    }
}
