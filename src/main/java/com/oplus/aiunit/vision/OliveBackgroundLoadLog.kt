/*
 * Builds a log string naming the Olive video background load, followed by the media item's id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class OliveBackgroundLoadLog(val mediaItem: MediaItem) : Function0<String> {
    override fun invoke(): String = "OliveDrawableLoader.loadOLiveVideoBackground." + mediaItem.mediaId
}
