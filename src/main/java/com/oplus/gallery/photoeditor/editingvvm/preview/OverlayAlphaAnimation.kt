/*
 * Bundles a mutable texture, an end texture and flags for fading in and automatic recycling.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture

data class OverlayAlphaAnimation(
    val texture: MutableTexture,
    val autoRecycle: Boolean,
    val fadeIn: Boolean,
    val endTexture: Texture,
)
