/*
 * Log text naming the media id of an item not supported for text, built on invoke.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class UnsupportedTextMessage(private val mediaItem: MediaItem) : () -> String {
    override fun invoke(): String {
        return newLogBuilder("isSupport not text, mediaId:").append(mediaItem.mediaId).toString()
    }
}
