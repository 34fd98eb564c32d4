/*
 * Routes the result of an AsyncLoader job to one of four handlers chosen by kind. This lets one
 * callback class serve mosaic saving, preview watermark texture upload, sheet texture upload and
 * sheet watermark texture generation. The three untyped fields are cast per branch: owner is the
 * sheet or section acted on, while payload and extra change roles between branches. The secondary
 * constructor fixes kind 3 and stores the texture as payload and the callback as extra, matching
 * the casts in the last branch.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewWatermarkSection
import com.oplus.gallery.pictureeditorpage.app.watermark.OperationType
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import java.nio.ByteBuffer

class TextureLoadCallback<T>(val owner: Any?, val payload: Any?, val extra: Any?, val kind: Int) : AsyncLoader.JobCallback<T> {

    constructor (
        owner: Sheet,
        payload: Sheet.TextureUpdateCallback,
        extra: Texture,
    ) : this(owner, extra, payload, 3)

    /**
     * The type of v depends on kind: ByteBuffer for 0, Texture for 1 and 2, and Bitmap otherwise.
     * A mismatched kind makes a cast fail at runtime.
     */
    override fun onDone(v: T) {
        when (kind) {
            // 马赛克
            0 -> MosaicSheet.onGLSaved(
                owner as MosaicSheet, payload as Texture?, extra as EditorBaseState.OnSavedListener?, v as ByteBuffer?,)
            // 预览水印，uploadTexture
            1 -> {
                val section = owner as PreviewWatermarkSection
                // Generic arguments are erased, so a lambda with the wrong signature fails only
                // when it is called.
                val textureUpdateCallback = payload as Function3<Boolean, Bitmap?, Texture?, Unit>
                val bitmap = extra as Bitmap?
                val texture = v as Texture?
                if (texture != null) {
                    // The view receives the texture before the caller is told of success.
                    section.photoEditorView.setTexture(texture)
                    textureUpdateCallback(true, bitmap, texture)
                } else {
                    GLog.e("PreviewWatermarkSection", "[uploadTexture] uploadedTexture is null")
                    // On failure the bitmap is dropped and both values are reported as null.
                    textureUpdateCallback(false, null, null)
                }
            }
            // uploadTexture
            2 -> {
                val sheet = owner as Sheet
                // The callback may be null here, and is then skipped in both outcomes.
                val callback = payload as Sheet.TextureUpdateCallback?
                val bitmap = extra as Bitmap?
                val texture = v as Texture?
                if (texture != null) {
                    sheet.mPhotoView.setTexture(texture)
                    callback?.callback(true, bitmap, texture)
                } else {
                    GLog.e("Sheet", "[uploadTexture] uploadedTexture is null")
                    callback?.callback(false, null, null)
                }
            }

            // generateWatermarkTexture
            else -> {
                val sheet = owner as Sheet
                // Non-null cast: unlike kind 2, this branch requires a callback.
                val callback = extra as Sheet.TextureUpdateCallback
                val texture = payload as Texture?
                val bitmap = v as Bitmap?
                if (sheet.hasWatermark()) {
                    // Every outcome on the watermark path is reported through this dispatcher
                    // built from sheet, callback and bitmap, not through callback directly.
                    val watermarkCallback = VisionCallbackDispatcher(sheet, callback, bitmap, 16)
                    val watermarkImagePack = sheet.watermarkImagePack
                    // Both a watermark image pack and a bitmap are needed. If either is null, the
                    // dispatcher gets a failure carrying the bitmap and no texture.
                    if (watermarkImagePack != null && bitmap != null) {
                        val info = sheet.copyImagePackWatermarkInfo()
                        // The watermark is added asynchronously, and WatermarkTextureCallback,
                        // cast to the lambda type addWatermarkAsync expects, receives the result.
                        sheet.mWatermarkProcessor.addWatermarkAsync(
                            bitmap, info, false,
                            WatermarkTextureCallback(sheet, bitmap, watermarkImagePack, watermarkCallback) as (WatermarkEditResult) -> Unit,
                        )
                    } else {
                        GLog.e("Sheet", "[generateWatermarkTexture] can't generate watermark because image pack is null")
                        watermarkCallback.callback(false, bitmap, null)
                    }
                } else {
                    // Without a watermark, the bitmap goes straight into the texture and the
                    // caller gets the outcome. Only a successful update records a no-watermark
                    // operation with a copy of the current watermark info.
                    val updateTexture = sheet.updateTexture(bitmap, texture)
                    callback.callback(updateTexture, bitmap, texture)
                    if (updateTexture) {
                        sheet.mAdapter.watermarkOperationRecord
                            .pushOperation(OperationType.WATERMARK_OPERATION_NONE, sheet.copyImagePackWatermarkInfo(), null)
                    }
                }
            }
        }
    }
}
