/*
 * Keeps in-memory favorite overrides keyed by path, plus a set of paths marked for temporary
 * favorite removal. isFavorite prefers a recorded override and otherwise falls back to the item's
 * own flag.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class PhotoFavoritesStateCache {
    private val removePath = HashSet<String>()
    private val favoriteMap = HashMap<String, Boolean>()

    fun temporaryRemoveFavorite(mediaItemPath: String) {
        removePath.add(mediaItemPath)
    }

    fun cancelTemporaryRemoveFavorite(mediaItemPath: String) {
        removePath.remove(mediaItemPath)
    }

    /**
     * Returns a copy, and duplicate marks collapse to one entry.
     */
    fun getRemovePathList(): List<String> = removePath.toList()

    fun updateFavoriteState(mediaItemPath: String, isFavorite: Boolean) {
        favoriteMap[mediaItemPath] = isFavorite
    }

    /**
     * The lookup uses filePath, so an override applies only if it was stored under that same
     * string.
     */
    fun isFavorite(mediaItem: MediaItem): Boolean = favoriteMap[mediaItem.filePath] ?: mediaItem.isFavorite
}
