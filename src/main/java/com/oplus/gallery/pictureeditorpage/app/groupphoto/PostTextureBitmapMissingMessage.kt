/*
 * Supplies constant warning text for a missing post effect bitmap when fetching the post texture
 * bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object PostTextureBitmapMissingMessage : () -> String? {

    override fun invoke(): String? {
        return "<getPostTextureBitmap> postEffectBitmap cant be found! return null. postTexture" +
            " maybe black!"
    }
}
