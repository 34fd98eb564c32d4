/*
 * Handles the result of drawing a watermark on the preview. On success it uploads the result
 * bitmap as a texture, and the upload callback draws content with the uploaded texture and the
 * texture from before the effect. It also adds a frame watermark to the image pack, updates its
 * rect, records an add operation and posts a watermark UI refresh. On failure it shows a toast
 * only when the background exceeded its limit, then tracks and logs the error code and message.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewWatermarkSection
import com.oplus.gallery.pictureeditorpage.app.watermark.OperationType
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

internal class WatermarkResultHandler(
    private val section: PreviewWatermarkSection,
    private val originBitmap: Bitmap?,
    private val preEffectTexture: Texture
) : (WatermarkEditResult) -> Unit {
    override fun invoke(watermarkEditResult: WatermarkEditResult) {
        if (watermarkEditResult.isSuccess) {
            section.uploadTexture(watermarkEditResult.bitmap, TextureUploadCallback(section, watermarkEditResult, preEffectTexture))
            section.getWatermarkImagePack()?.addWatermark(WatermarkPattern.PATTERN_FRAME, null)
            watermarkEditResult.displayRectF?.let { section.getWatermarkImagePack()?.updateRect(it) }
            // The operation is stored with the original bitmap, not the watermarked result.
            section.adapter.getWatermarkOperationRecord().pushOperation(OperationType.WATERMARK_OPERATION_ADD, section.getWatermarkInfo(), originBitmap)
            section.postToUi(WatermarkRefreshAction(section))
        } else {
            val code = watermarkEditResult.code
            // Only the exceed-limit code shows a toast; every failure is still tracked and logged
            // below.
            if (code == WatermarkCode.DRAW_BACKGROUND_EXCEED_LIMIT) {
                GLog.d("PreviewWatermarkSection", "[onDrawWatermarkBg] bitmapHeightExceedLimit.")
                section.postToUi(AddFailedToast)
            }
            // A null code is tracked as a null ordinal.
            section.trackWaterMarkError(code?.ordinal, watermarkEditResult.errorMsg)
            // The message is handed over as an object that builds the string, rather than as a
            // ready string.
            GLog.e("PreviewWatermarkSection", null, WatermarkErrorLog(watermarkEditResult))
        }
    }

    private class TextureUploadCallback(private val section: PreviewWatermarkSection, private val watermarkEditResult: WatermarkEditResult, private val preEffectTexture: Texture) : (Boolean, Bitmap?, Texture?) -> Unit {
        override fun invoke(p1: Boolean, p2: Bitmap?, p3: Texture?) {
            // Uses the edit result's bitmap, not the bitmap given to the callback, and the
            // non-null assertion throws if the result has none. The success flag and callback
            // bitmap are ignored.
            section.drawContentProcessUploadTexture(watermarkEditResult.bitmap!!, p3, preEffectTexture)
        }
    }

    private class WatermarkRefreshAction(private val section: PreviewWatermarkSection) : () -> Unit {
        override fun invoke() {
            section.notifyWatermarkUiState()
        }
    }

    private object AddFailedToast : () -> Unit {
        override fun invoke() {
            ToastUtil.showShortToast(R.string.picture3d_ai_filter_toast_add_failed)
        }
    }

    private class WatermarkErrorLog(private val watermarkEditResult: WatermarkEditResult) : () -> String {
        override fun invoke(): String {
            val builder = LogMessageBuilder.newLogBuilder("[onDrawWatermarkContent] code: ")
            val append = builder.append(watermarkEditResult.code).append(" msg: ")
            val errorMsg = watermarkEditResult.errorMsg
            return append.append(errorMsg).toString()
        }
    }
}
