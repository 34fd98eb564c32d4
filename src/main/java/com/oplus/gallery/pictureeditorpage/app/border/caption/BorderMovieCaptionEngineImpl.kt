/*
 * Produces a letterboxed copy of the source image. The new bitmap is as wide as the source and
 * taller by two caption band heights. The source is drawn in the middle band and black is filled
 * above and below. When the source has a color space, the result takes the same one. Both
 * interface methods draw a fresh bitmap on each call.
 */
package com.oplus.gallery.pictureeditorpage.app.border.caption

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.oplus.gallery.foundation.util.graphic.BitmapUtils

/**
 * 电影边框水印实现：在原图上下绘制黑色边框
 *
 */
class BorderMovieCaptionEngineImpl(
    var context: Context,
    private val captionConfig: BorderCaptionConfig
) : ICaptionEngine {

    override fun getPreviewViewWithBackground(): Bitmap {
        // 与 drawBackground相同
        return drawBackground()
    }

    /**
     *  绘制并返回原图与上下黑色边框叠加在一起的图片
     */
    override fun drawBackground(): Bitmap {
        val bgWidth = captionConfig.srcWidth.toFloat()
        // Example: 3000×4000 with a 510 px band gives 4000 + 2 × 510 = 5020.
        val bgHeight = captionConfig.srcHeight.toFloat() + 2 * captionConfig.captionBackgroundHeight
        // toInt truncates any fractional width or height.
        val destBitmap = BitmapUtils.createBitmapWithErrorCatchRetry(
            bgWidth.toInt(),
            bgHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        // A null color space is skipped, and the bitmap keeps its default.
        captionConfig.srcBitmap.colorSpace?.let {
            BitmapUtils.trySetBitmapColorSpace(
                destBitmap,
                it,
                "create new bitmap"
            )
        }
        val canvas = Canvas(destBitmap)
        val saveCount = canvas.save()
        // The bottom band runs to destBitmap.height, so any row lost to truncation is still filled
        // black.
        try {

            // dest rect内容区域矩阵
            val destRect =
                RectF(
                    0f,
                    captionConfig.captionBackgroundHeight,
                    bgWidth,
                    captionConfig.captionBackgroundHeight + captionConfig.srcHeight.toFloat()
                )

            //上边框区域
            val destTopRect =
                RectF(0f, 0f, bgWidth, captionConfig.captionBackgroundHeight)

            // 下边框区域
            val destBottomRect = RectF(
                0f,
                captionConfig.captionBackgroundHeight + captionConfig.srcHeight.toFloat(),
                bgWidth,
                destBitmap.height.toFloat()
            )
            // 绘制原始图片
            canvas.drawBitmap(captionConfig.srcBitmap, null, destRect, null)

            //  上方边框部分
            val paint = Paint().apply {
                color = Color.BLACK
            }
            // The same black paint fills both bands, and neither band overlaps the image area.
            canvas.drawRect(destTopRect, paint)

            //  下方边框部分
            canvas.drawRect(destBottomRect, paint)
        } finally {
            // Restores the canvas to the count saved earlier, even if drawing throws.
            canvas.restoreToCount(saveCount)
        }
        // The caller gets a new bitmap on every call.
        return destBitmap
    }
}
