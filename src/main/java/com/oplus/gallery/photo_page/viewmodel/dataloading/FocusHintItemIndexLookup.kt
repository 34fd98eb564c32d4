package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * Deferred call to the paging source's index match for one media item.
 */
internal class FocusHintItemIndexLookup(
    private val model: PhotoDataLoadingViewModel.PhotoPagingSource,
    private val itemPath: String,
    private val index: Int,
    private val mediaItem: MediaItem
) : () -> Boolean {

    /**
     * Pass the single media item and a path-equality filter to the paging source.
     */
    override fun invoke(): Boolean {
        // The list holds only mediaItem, so the paging source checks just this one item against
        // itemPath and index.
        return model.hasMatchingIndex(
            itemPath,
            index,
            listOf(mediaItem),
            NestedItemPathEqualsFilter(itemPath)
        )
    }

    /**
     * Predicate matching one media item by stringified path.
     */
    private class NestedItemPathEqualsFilter(
        private val itemPath: String
    ) : (MediaItem) -> Boolean {

        /**
         * Match the media item by its path string.
         */
        override fun invoke(mediaItem: MediaItem): Boolean {
            // Exact, case-sensitive string equality, so any difference in the path's toString
            // fails the match.
            return mediaItem.getPath().toString() == itemPath
        }
    }
}
