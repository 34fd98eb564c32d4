/*
 * Holds an effect's output as an optional bitmap, texture, or both.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.gl.texure.Texture

data class EffectProcessResult(
    val bitmap: Bitmap? = null,
    val texture: Texture? = null
)
