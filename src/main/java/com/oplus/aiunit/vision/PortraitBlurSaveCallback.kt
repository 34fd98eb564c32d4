/*
 * Handles a bitmap that a portrait blur editing session delivers. It gives the bitmap the
 * processor's color space and passes it on as a texture. It then removes the asset from the
 * session's editor and may recycle the input bitmap. Of the four callback arguments, only the
 * bitmap is used.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor

internal class PortraitBlurSaveCallback(
    private val processor: CompositePortraitBlurProcessor,
    private val onSaveCallback: ((Texture) -> Unit)?,
    private val editSession: IEditingSession,
    private val avAsset: IAvAsset,
    private val inputBitmap: Bitmap
) : (Bitmap, Int, Int, Int) -> Unit {
    override fun invoke(receiveBitmap: Bitmap, left: Int, top: Int, right: Int) {
        GLog.d("CompositePortraitBlurProcessor", 3) {
            "addSinkAndAsset onBitmapReceive , receiveBitmap = $receiveBitmap , inputBitmap = $inputBitmap"
        }
        // This is null when the processor has no image pack, and it is passed on as is.
        val colorSpaceObj = processor.portraitBlurImagePack?.colorSpace
        BitmapUtils.trySetBitmapColorSpace(receiveBitmap, colorSpaceObj, "dealFilterCallback")
        // A save callback, if one is given, takes precedence. Otherwise the processor's filter
        // callback gets the texture, and if that is also null, nothing receives it.
        if (onSaveCallback != null) {
            onSaveCallback.invoke(Texture(receiveBitmap))
        } else {
            processor.dealFilterCallback?.invoke(Texture(receiveBitmap))
        }
        // The asset is removed after the texture has been delivered, so the session no longer
        // holds it once this result is handled.
        editSession.editor.removeAsset(avAsset)
        // The input goes back to the pool only when the output is a different object. If the same
        // bitmap came straight back, recycling it would free the bitmap that the texture wraps.
        if (receiveBitmap != inputBitmap) {
            BitmapPools.recycle(inputBitmap)
        }
    }
}
