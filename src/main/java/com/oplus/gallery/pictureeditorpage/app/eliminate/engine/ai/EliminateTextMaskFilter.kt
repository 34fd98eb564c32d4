/*
 * Computes pixel overlaps between bitmap masks by Porter-Duff compositing onto a scratch bitmap
 * taken from BitmapPools. The scratch bitmap is sized to the segmentation mask. clearOverlapsArea
 * removes from one mask whatever another mask covers. isOverlapWithText measures what share of
 * pathMask lies inside textMask. Each method returns its scratch bitmap to the pool before
 * returning.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog

internal class EliminateTextMaskFilter(
    segmentResult: SegmentResult,
    private val pathMask: Bitmap,
    private val textMask: Bitmap?,
) {
    /**
     * The scratch bitmaps use these sizes, and every mask is drawn at (0,0) without scaling.
     */
    private val width = segmentResult.mask.width
    private val height = segmentResult.mask.height

    companion object {
        private const val TAG = "EliminateTextMaskFilter"
    }

    fun clearOverlapsArea(srcMask: Bitmap, dstMask: Bitmap): Bitmap {
        val tempBitmap = obtainPooledBitmap()
        val canvas = Canvas(tempBitmap)
        val paint = Paint()
        canvas.drawBitmap(dstMask, 0.0f, 0.0f, paint)
        // With dstMask already drawn, SRC_OUT keeps srcMask only where dstMask is transparent and
        // also clears dstMask's pixels, so the result is srcMask minus the overlap.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        canvas.drawBitmap(srcMask, 0.0f, 0.0f, paint)
        paint.xfermode = null
        // The caller gets a copy because tempBitmap goes back to the pool on the next line.
        val resultBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true)
        BitmapPools.recycle(tempBitmap)
        return resultBitmap
    }

    /**
     * 文字遮罩和手绘遮罩的相交区域占比是否不小于[percent]
     */
    fun isOverlapWithText(percent: Float): Boolean {
        val start = System.currentTimeMillis()
        if (textMask != null) {
            val tempBitmap = obtainPooledBitmap()
            val canvas = Canvas(tempBitmap)
            val paint = Paint()
            canvas.drawBitmap(pathMask, 0.0f, 0.0f, paint)
            // SRC_IN keeps textMask only where pathMask is opaque, so tempBitmap ends up holding
            // their intersection.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(textMask, 0.0f, 0.0f, paint)
            paint.xfermode = null
            val originArea = getMaskArea(pathMask)
            val overlapMaskArea = getMaskArea(tempBitmap)
            BitmapPools.recycle(tempBitmap)
            GLog.d(TAG, "[isOverlapWithText] overlapMaskArea=$overlapMaskArea cost time:${GLog.getTime(start)}ms")
            // For example, an overlap of 300 in an origin of 1000 gives 0.3. If originArea is 0,
            // the result is NaN or Infinity, and the range check below fails.
            val overlapPercent = overlapMaskArea.toFloat() / originArea
            // Both bounds are inclusive, so with percent 0.3 any ratio from 0.3 to 1.0 returns
            // true.
            if (overlapPercent in percent..1.0f) {
                return true
            }
        }
        return false
    }

    private fun obtainPooledBitmap(config: Bitmap.Config? = Bitmap.Config.ARGB_8888): Bitmap {
        val bitmap = BitmapPools.getBitmap(width, height, config)
        // Falls back to a fresh bitmap when the pool has none of this size and config.
        return bitmap ?: Bitmap.createBitmap(width, height, config)
    }
}
