/*
 * Resolves a photo item's view data to its media item through the view model's data loading; the
 * lookup may return null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoItemMediaLookup(private val model: PhotoViewModel) : (PhotoItemViewData) -> MediaItem? {
    override fun invoke(photoItemViewData: PhotoItemViewData): MediaItem? =
        model.dataLoading.getMediaItem(photoItemViewData)
}
