/*
 * Builds the thumbnail-load log text with the media item's id appended, each time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class ThumbnailLoadLogMessage(private val mediaItem: MediaItem) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("TileDrawableLoader.loadThumbnail.").append(mediaItem.mediaId)
            .toString()
    }
}
