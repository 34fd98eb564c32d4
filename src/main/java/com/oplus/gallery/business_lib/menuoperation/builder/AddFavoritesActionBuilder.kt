/*
 * Collects the media item for an add-to-favorites action and returns it from innerBuild as a
 * one-entry map under the key media_item.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class AddFavoritesActionBuilder : ActionBuilder() {
    private var mediaItem: MediaItem? = null

    /**
     * Before setMediaItem has run, the map still holds the media_item key, mapped to null.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "media_item" to mediaItem
        )
    }

    /**
     * 设置mediaItem
     */
    fun setMediaItem(mediaItem: MediaItem): AddFavoritesActionBuilder {
        this.mediaItem = mediaItem
        return this
    }
}
