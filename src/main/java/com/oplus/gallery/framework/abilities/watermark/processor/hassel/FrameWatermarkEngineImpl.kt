/*
 * Builds and removes a bottom-strip frame watermark on bitmaps, leaving the text and icon drawing
 * to subclasses through addWatermarkImpl. addWatermarkBackground copies the photo into a taller
 * bitmap with a filled strip underneath and stores context and watermarkHeight.
 * addWatermarkContent reads both, so it must follow the background step on the same instance.
 * Content drawing is posted to the main looper while the calling thread waits on a latch.
 * removeWatermark crops the strip back off, choosing the edge from the recorded rotation and
 * converting the display-rect height to bitmap pixels.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.hassel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.framework.abilities.watermark.processor.IWatermarkDraw
import com.oplus.gallery.framework.abilities.watermark.processor.IWatermarkEngine

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.ceil
import kotlin.math.roundToInt

abstract class FrameWatermarkEngineImpl : IWatermarkEngine, IWatermarkDraw {
    /**
     * Set only by addWatermarkBackground; as a lateinit property, reading it before that throws.
     */
    lateinit var context: Context
    /**
     * Strip height in pixels from the last background or draw call; addWatermarkContent uses it to
     * recover the photo height and to size the display rect.
     */
    var watermarkHeight: Float = 0f

    override fun addWatermarkBackground(
        context: Context,
        srcBitmap: Bitmap,
        backgroundColor: Int,
        springFestivalStyle: SpringFestivalStyle?,
    ): WatermarkEditResult {
        // Starts as a failure holding the source bitmap, so early returns hand back the input
        // unchanged.
        val result =
            WatermarkEditResult(isSuccess = false, code = WatermarkCode.DRAW_BACKGROUND, bitmap = srcBitmap)

        if (srcBitmap.isRecycled) {
            GLog.e(TAG, "[addWatermarkBackground] srcBitmap is recycled.")
            result.errorMsg = "[hassel] srcBitmap is recycled"
            return result
        }
        this.context = context

        // config info
        val width = srcBitmap.width
        val height = srcBitmap.height
        // The scale comes from the photo alone, before the strip is added.
        val realScale = getWatermarkRealScale(width.toFloat(), height.toFloat())
        watermarkHeight = getWatermarkHeight(context, realScale)
        // Example: a 3000x4000 photo with a 300.4 px strip yields a 3000x4300 bitmap, since
        // rounding keeps the total height in whole pixels.
        val watermarkBgBmpHeight = (watermarkHeight + height.toFloat()).roundToInt()
        GLog.d(
            TAG,
            "[addWatermarkBackground] width: $width, height: $height" +
                " realScale: $realScale, watermarkHeight:$watermarkHeight, " +
                "watermarkBgBmpHeight:$watermarkBgBmpHeight"
        )

        // scale to reserve height for watermark
        val newBmp =
            BitmapUtils.createBitmapWithErrorCatchRetry(width, watermarkBgBmpHeight, srcBitmap.config)
        // The copy keeps the source color space when one is set.
        srcBitmap.colorSpace?.let { colorSpace ->
            BitmapUtils.trySetBitmapColorSpace(newBmp, colorSpace, "create new bitmap")
        }
        val newCanvas = Canvas(newBmp)
        newCanvas.save()
        // Draws the photo unscaled into the top region; the strip rows below are filled next.
        newCanvas.drawBitmap(
            srcBitmap,
            null,
            RectF(
                0.toFloat(),
                0.toFloat(),
                width.toFloat(),
                height.toFloat()
            ),
            null
        )

        // draw background color
        val paint = Paint().apply {
            color = backgroundColor
        }
        // Covers exactly the rows from the old height down to the new bottom.
        val backgroundRectSrc = Rect(
            0,
            height,
            width,
            watermarkBgBmpHeight
        )
        newCanvas.drawRect(backgroundRectSrc, paint)
        newCanvas.restore()

        GLog.d(TAG, "[addWatermarkBackground], onPreCreate, newBmp width: ${newBmp.width}, newBmp height: ${newBmp.height}")
        result.isSuccess = true
        result.bitmap = newBmp
        return result
    }

    override fun addWatermarkContent(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        realBackgroundIsDark: Boolean,
    ): WatermarkEditResult {
        val result =
            WatermarkEditResult(isSuccess = false, code = WatermarkCode.DRAW_CONTENT, bitmap = srcBitmap)
        if (srcBitmap.isRecycled) {
            GLog.e(TAG, "[addWatermarkContent] srcBitmap is recycled.")
            result.errorMsg = "[hassel] srcBitmap is recycled"
            return result
        }
        // The latch blocks this thread until the posted drawing finishes. Calling from the main
        // thread would block the same looper that has to run the post.
        val latch = CountDownLatch(1)
        // The flag is set once drawing has finished, so await is skipped if the post has already
        // run.
        AtomicBoolean(false).apply {
            set(false)
            // 在主线程绘制水印内容，完成后唤醒等待线程
            Handler(context.mainLooper).post {
                try {
                    val realScale =
                        getWatermarkRealScale(srcBitmap.width.toFloat(), srcBitmap.height - watermarkHeight)
                    addWatermarkImpl(
                        watermarkInfo,
                        realScale,
                        Canvas(srcBitmap),
                        srcBitmap.width,
                        srcBitmap.height,
                        null
                    )
                } finally {
                    set(true)
                    latch.countDown()
                }
            }
            // If the wait is interrupted, the failure is logged and the latch released. Drawing
            // may still be pending, so the result is returned as a failure.
            runCatching {
                if (!this.get()) {
                    latch.await()
                }
            }.onFailure {
                GLog.e(TAG, "[drawWatermarkContent] e: ${it.message}")
                latch.countDown()
                if (it is InterruptedException) {
                    // Restores the interrupt status that await cleared.
                    Thread.currentThread().interrupt()
                }
                result.errorMsg = "[hassel] wait for content drawing failed"
                return result
            }
        }

        // Reports a rect of strip size anchored at the origin: full bitmap width by
        // watermarkHeight.
        val rectF = RectF(0f, 0f, srcBitmap.width.toFloat(), watermarkHeight)
        result.isSuccess = true
        result.displayRectF = rectF
        result.bitmap = srcBitmap
        return result
    }

    override fun removeWatermark(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        watermarkImage: Bitmap?,
    ): WatermarkEditResult {
        val result =
            WatermarkEditResult(isSuccess = false, code = WatermarkCode.REMOVE_WATERMARK, bitmap = srcBitmap)
        if (srcBitmap.isRecycled) {
            GLog.e(TAG, "[removeWatermark] error.")
            result.errorMsg = "[hassel] srcBitmap is recycled"
            return result
        }
        // Null params or an empty display rect produce a failure result that holds the source
        // bitmap.
        val watermarkDisplayRectF = watermarkInfo.params?.takeUnless { it.displayRect.isEmpty }
        watermarkDisplayRectF ?: run {
            result.errorMsg = "[hassel] params is null or displayRect is empty"
            return result
        }
        val watermarkWidth = watermarkDisplayRectF.displayRect.width()
        val watermarkHeight = watermarkDisplayRectF.displayRect.height()
        val bitmapWidth = srcBitmap.width
        val bitmapHeight = srcBitmap.height
        GLog.d(
            TAG,
            "[removeWatermark] watermarkWidth: $watermarkWidth, watermarkHeight: $watermarkHeight, " +
                "bitmapWidth: $bitmapWidth, bitmapHeight: $bitmapHeight, rotation: ${watermarkDisplayRectF.rotation}"
        )
        // One extra pixel for frame-type patterns, added to the converted strip height.
        var paddingBottom = 0f
        // 相框类型水印需要多裁掉1px
        if (isFrameTypeWatermark(watermarkInfo.params?.pattern)) {
            paddingBottom++
        }

        // Converts the strip height from display units to bitmap pixels by the ratio of the bitmap
        // side to the display width. Example at rotation 0: a 1080x200 display rect on a 3000x4000
        // bitmap gives ceil(200 * 3000 / 1080) = 556, plus 1 for a frame pattern, leaving
        // 3000x3443.
        val newBitmap =
            when (watermarkDisplayRectF.rotation) {
                0 ->
                    Bitmap.createBitmap(
                        srcBitmap,
                        0,
                        0,
                        bitmapWidth,
                        bitmapHeight - (ceil(watermarkHeight * bitmapWidth / watermarkWidth) + paddingBottom).toInt(),
                        null,
                        false
                    )

                // At 90 the strip lies along the left edge, so the crop starts at the strip width;
                // here the display width maps to the bitmap height.
                90 ->
                    Bitmap.createBitmap(
                        srcBitmap,
                        ceil(watermarkHeight * bitmapHeight / watermarkWidth + paddingBottom).toInt(),
                        0,
                        bitmapWidth - ceil(watermarkHeight * bitmapHeight / watermarkWidth + paddingBottom).toInt(),
                        bitmapHeight,
                        null,
                        false
                    )

                // At 180 the strip is at the top, so the crop skips that many rows from y = 0.
                180 ->
                    Bitmap.createBitmap(
                        srcBitmap,
                        0,
                        ceil((watermarkHeight * bitmapWidth / watermarkWidth + paddingBottom)).toInt(),
                        bitmapWidth,
                        bitmapHeight - ceil(watermarkHeight * bitmapWidth / watermarkWidth + paddingBottom).toInt(),
                        null,
                        false
                    )

                // At 270 the strip is on the right, so only the width shrinks.
                270 ->
                    Bitmap.createBitmap(
                        srcBitmap,
                        0,
                        0,
                        bitmapWidth - ceil(watermarkHeight * bitmapHeight / watermarkWidth + paddingBottom).toInt(),
                        bitmapHeight,
                        null,
                        false
                    )

                else -> {
                    // Unknown rotations return the source itself, which the check below turns into
                    // a failure.
                    GLog.e(
                        TAG,
                        "[generateNewBmpByOrientation] unknown orientation: ${watermarkDisplayRectF.rotation}"
                    )
                    srcBitmap
                }
            }

        // An identity check against the source separates a real crop from the fallback branch.
        if (newBitmap != srcBitmap) {
            result.isSuccess = true
            result.bitmap = newBitmap
            return result
        }
        result.errorMsg = "[generateNewBmpByOrientation] unknown rotation: ${watermarkDisplayRectF.rotation}"
        return result
    }

    companion object {
        private const val TAG = "FrameWatermarkEngineImpl"
    }
}
