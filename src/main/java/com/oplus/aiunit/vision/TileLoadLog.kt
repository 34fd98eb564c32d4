/*
 * Lazy log message that puts the media item's id directly after the fixed prefix, with no
 * separator.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class TileLoadLog(val mediaItem: MediaItem) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("TileDrawableLoader.loadRegionDecoder.").append(mediaItem.mediaId).toString()
    }
}
