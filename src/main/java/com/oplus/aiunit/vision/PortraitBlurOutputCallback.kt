/*
 * Handles the bitmap produced by a composite portrait blur pass. It logs the received bitmap
 * against the input bitmap and sets the processor's image pack color space on it. It then removes
 * the consumed asset from the editing session's editor and passes the bitmap, wrapped in an
 * EffectProcessResult, to the optional output callback. The width, height and pixel format
 * arguments are received but only the bitmap is used.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EffectProcessResult
import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor

internal class PortraitBlurOutputCallback(private val processor: CompositePortraitBlurProcessor, private val editSession: IEditingSession, private val avAsset: IAvAsset, private val output: ((EffectProcessResult) -> Unit)?, private val inputBitmap: Bitmap) : Function4<Bitmap, Int, Int, Int, Unit> {
    override fun invoke(receiveBitmap: Bitmap, width: Int, height: Int, pixFormat: Int) {
        // The message object defers formatting both bitmaps until the logger asks for the text.
        GLog.d("CompositePortraitBlurProcessor", 3, BitmapReceiveLog(receiveBitmap, inputBitmap))
        val portraitBlurImagePack = processor.portraitBlurImagePack
        // When the image pack is null, a null color space is passed to the helper.
        BitmapUtils.trySetBitmapColorSpace(receiveBitmap, portraitBlurImagePack?.colorSpace, "addAiWatermark")
        // The asset is removed before the result is delivered, so the session no longer holds it
        // when the output callback runs.
        editSession.editor.removeAsset(avAsset)
        // Without an output callback, the bitmap is still tagged and the asset still removed; only
        // the delivery is skipped.
        if (output != null) {
            output.invoke(EffectProcessResult(receiveBitmap))
        }
    }

    /**
     * Holds both bitmaps so their string forms are built only when the log line is requested.
     */
    private class BitmapReceiveLog(
        private val receiveBitmap: Bitmap,
        private val inputBitmap: Bitmap
    ) : Function0<String?> {
        override fun invoke(): String? {
            return "addSinkAndAsset onBitmapReceive , receiveBitmap = $receiveBitmap , inputBitmap = $inputBitmap"
        }
    }
}
