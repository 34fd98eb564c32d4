/*
 * Holds a watermark texture with its position and photo rotation, and marks the texture non-opaque
 * on creation.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor

import android.graphics.Point
import com.oplus.gallery.photoeditor.gl.texure.Texture

data class WatermarkEntry(
    val texture: Texture,
    val position: Point,
    val photoRotation: Float
) {
    init {
        texture.isOpaque = false
    }
}
