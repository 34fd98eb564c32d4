/*
 * Returns the texture's own bitmap when present; otherwise reads the GL texture back by its id and
 * size.
 */
package com.oplus.gallery.photoeditor.gl.texure

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

/**
 * Convert this Texture to Bitmap.
 */
fun Texture.toBitmap(): Bitmap? {
    return this.bitmap ?: GLES20Canvas.textureToBitmap(id, width, height)
}
