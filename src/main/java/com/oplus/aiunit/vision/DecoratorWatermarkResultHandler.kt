package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.watermark.AddWatermarkDecoratorCallback
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.base.loader.UploadTextureTask

/**
 * Watermark result handler function.
 *
 * Receives watermark edit results, uploads the resulting bitmap as a texture and reports it.
 *
 * @property callback AddWatermarkDecoratorCallback instance that created this handler.
 * @property onTextureReady Callback function to receive processed texture and bitmap results.
 * @property watermarkModel WatermarkImagePack instance associated with the watermark operation.
 */
class DecoratorWatermarkResultHandler(
    private val callback: AddWatermarkDecoratorCallback,
    private val onTextureReady: (Texture?, Bitmap?) -> Unit,
    private val watermarkModel: WatermarkImagePack
) : Function1<WatermarkEditResult, Unit> {
    override fun invoke(editResult: WatermarkEditResult) {
        // The display rect is applied before the success check, so it is updated even when the
        // edit failed.
        editResult.displayRectF?.let { displayRectF ->
            watermarkModel.updateRect(displayRectF)
        }
        if (editResult.isSuccess) {
            // The bitmap is uploaded on the loader's GL task queue. The task callback then passes
            // the uploaded texture and the same bitmap on.
            callback.adapter.loader.submitGLTask(
                UploadTextureTask(Texture(editResult.bitmap))
            ) { texture ->
                onWatermarkTextureReady(onTextureReady, editResult, texture)
            }
        } else {
            GLog.e(
                "AddWatermarkDecoratorCallback",
                "[addWatermark] error, error message:${editResult.errorMsg}"
            )
            // A failure still calls onTextureReady, with both values null, so the caller gets an
            // answer on failure too.
            onTextureReady(null, null)
        }
    }

    companion object {
        internal fun onWatermarkTextureReady(
            onTextureReady: (Texture?, Bitmap?) -> Unit,
            editResult: WatermarkEditResult,
            uploadTexture: Texture?
        ) {
            onTextureReady(uploadTexture, editResult.bitmap)
        }
    }
}
