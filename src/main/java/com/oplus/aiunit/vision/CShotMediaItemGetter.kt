/*
 * Looks up a media item by position in the CShot view model's mediaItems list, reading that list
 * afresh on every call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel

class CShotMediaItemGetter(
    private val viewModel: CShotViewModel
) : (Int) -> MediaItem? {

    override fun invoke(position: Int): MediaItem? {
        val list = viewModel.mediaItems
        return list.get(position)
    }
}
