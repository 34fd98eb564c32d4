/*
 * Holds a media item and a rotation amount in degrees for a rotate action, and returns both as map
 * entries.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class RotateActionBuilder : ActionBuilder() {

    var mediaItem: MediaItem? = null
        private set

    /**
     * Defaults to 0, so without setDegrees the map carries a rotation of 0.
     */
    var degrees: Int = 0
        private set

    fun setMediaItem(mediaItem: MediaItem): RotateActionBuilder {
        this.mediaItem = mediaItem
        return this
    }

    fun setDegrees(degrees: Int): RotateActionBuilder {
        this.degrees = degrees
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["media_item"] = mediaItem
        actionData["degress"] = degrees
        return actionData
    }
}
