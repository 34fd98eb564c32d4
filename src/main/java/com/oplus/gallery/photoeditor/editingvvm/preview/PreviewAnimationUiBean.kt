/*
 * Mutable holder whose id defaults to NONE and whose two texture-related fields default to null.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import com.oplus.gallery.photoeditor.gl.texure.Texture

data class PreviewAnimationUiBean(
    var id : PreviewAniUiBeanId = PreviewAniUiBeanId.NONE,
    var overlayAlphaAnimation: OverlayAlphaAnimation? = null,
    var notInvalidTexture : Texture? = null,
)
