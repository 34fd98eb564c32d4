/*
 * Produces a small blurred thumbnail for the watermark background and passes it to block. When the
 * session comes from the camera, the source is the view model's pictureBgBitmap. Otherwise the
 * source is the preview screen nail's bitmap, looked up on the view-model bus. In both cases the
 * image is scaled to a size by size square and passed to FastStackBlur with the value 50.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.effect.FastStackBlur
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditVM
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail

/**
 * 水印-获取模糊背景
 */
class BlurWatermarkBackgroundCoroutine(
    val viewModel: WatermarkPersonalizedEditVM,
    val block: (Bitmap?) -> Unit
) {
    suspend fun invoke() {
        // Both branches use this single dimension for width and height, so the requested target is
        // always square.
        val size = viewModel.app.resources.getDimensionPixelSize(
            R.dimen.picture3d_editor_personalise_bg_color_item_image_length
        )
        if (viewModel.fromCamera) {
            block(
                FastStackBlur.createBlurBitmap(
                    BitmapUtils.scaleBitmap(
                        viewModel.pictureBgBitmap,
                        size,
                        size
                    ),
                    50
                )
            )
        } else {
            // A missing bus or a missing screen nail gives null here through the safe calls, just
            // as a missing bitmap does.
            val bitmap =
                viewModel.vmBus?.get<PreviewScreenNail>("PreviewVM/PreviewScreenNail")?.getBitmap()
            // A null or recycled bitmap cannot be scaled, so block receives null and must handle
            // it. The camera branch has no such check.
            if (bitmap == null || bitmap.isRecycled) {
                block(null)
            } else {
                block(
                    FastStackBlur.createBlurBitmap(
                        BitmapUtils.scaleBitmap(
                            bitmap,
                            size,
                            size
                        ),
                        50
                    )
                )
            }
        }
    }
}
