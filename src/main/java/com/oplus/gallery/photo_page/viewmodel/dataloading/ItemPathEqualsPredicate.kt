package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * Predicate matching one media item by stringified path.
 */
internal class ItemPathEqualsPredicate(private val itemPath: String) : (MediaItem) -> Boolean {

    /**
     * Same path-string rule as the nested filter in FocusHintItemIndexLookup, so change both
     * together.
     */
    override fun invoke(mediaItem: MediaItem): Boolean {
        return mediaItem.getPath().toString() == itemPath
    }
}
