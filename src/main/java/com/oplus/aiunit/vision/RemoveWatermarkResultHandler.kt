/*
 * Handles the result of removing a watermark in the preview section. On success, the result bitmap
 * is uploaded as a texture. The upload callback then erases the watermark from the image pack,
 * records a remove operation, posts a UI refresh and uploads the processed texture. On failure,
 * the error is tracked and logged.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewWatermarkSection
import com.oplus.gallery.pictureeditorpage.app.watermark.OperationType
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack

class RemoveWatermarkResultHandler(val section: PreviewWatermarkSection, val imagePack: WatermarkImagePack) : (WatermarkEditResult) -> Unit {

    public class RemoveWatermarkUploadCallback(val imagePack: WatermarkImagePack, val section: PreviewWatermarkSection, val result: WatermarkEditResult) : (Boolean, Bitmap?, Texture?) -> Unit {
        public class RefreshSectionAction(val section: PreviewWatermarkSection) : () -> Unit {
            override fun invoke() {
                section.notifyWatermarkUiState()
            }
        }

        override fun invoke(success: Boolean, bitmap: Bitmap?, texture: Texture?) {
            // Erasing runs before the operation is pushed, and the record takes the section's
            // watermark info at that moment.
            imagePack.eraseWatermark()
            section.adapter.getWatermarkOperationRecord()
                .pushOperation(
                    OperationType.WATERMARK_OPERATION_REMOVE,
                    section.getWatermarkInfo(), null
                )
            section.postToUi(RefreshSectionAction(section))
            // If the result has no bitmap, no processed texture is uploaded; otherwise the bitmap
            // is paired with the pre-effect texture and the uploaded texture.
            result.bitmap?.let {
                val effectTexture = section.adapter.textureDrum.getPreEffectTexture()
                section.removeWatermarkProcessUploadTexture(it, effectTexture, texture)
            }
        }
    }

    override fun invoke(data: WatermarkEditResult) {
        if (data.isSuccess) {
            section.uploadTexture(data.bitmap, RemoveWatermarkUploadCallback(imagePack, section, data))
        } else {
            // A null code passes a null ordinal to the tracker.
            section.trackWaterMarkError(data.code?.ordinal, data.errorMsg)
            GLog.e( "PreviewWatermarkSection", "[removeWatermark] code: ${data.code} ,msg: ${data.errorMsg}")
        }
    }
}
