/*
 * Gathers an origin file path, a bitmap, a rotation and a request time for saving to a sticker. It
 * copies them into a map whose keys all begin with "action_save".
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.graphics.Bitmap

class SaveToStickerActionBuilder : ActionBuilder() {

    /**
     * Setters are internal rather than private, so code in the same module can assign these fields
     * directly as well as through the chained setters.
     */
    var originFilePath: String? = null
        internal set
    var originBitmap: Bitmap? = null
        internal set
    var bitmapRotate: Int? = null
        internal set
    var requestTime: Long? = null
        internal set

    fun setOriginFilePath(path: String): SaveToStickerActionBuilder {
        this.originFilePath = path
        return this
    }

    fun setOriginBitmap(bitmap: Bitmap): SaveToStickerActionBuilder {
        this.originBitmap = bitmap
        return this
    }

    fun setBitmapRotate(rotation: Int): SaveToStickerActionBuilder {
        this.bitmapRotate = rotation
        return this
    }

    fun setRequestTime(time: Long): SaveToStickerActionBuilder {
        this.requestTime = time
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["action_save_to_sticker_file_path"] = originFilePath
        // The bitmap object itself goes into the map, so the map and the builder share the same
        // instance.
        actionData["action_save_to_sticker_bitmap"] = originBitmap
        actionData["action_save_to_sticker_bitmap_rotate"] = bitmapRotate
        actionData["action_save_drag_to_sticker_request_time"] = requestTime
        return actionData
    }
}
