/*
 * Draws one bitmap scaled to fill a fixed rectangle, using a single anti-aliased paint that also
 * carries the alpha and color filter set on the drawable. The intrinsic size comes from the
 * bitmap's dimensions, with width and height swapped when the rotation is 90 or 270 degrees.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog

class LnSBitmapDrawable(
    /**
     * LiftAndShift(太阳图标)读取 Disk Cache 的内容时使用的绘制 Item.
     * @param bitmap 将在 draw 调用时绘制到 Canvas 的 Bitmap.
     * @param constraint 最终绘制到 Canvas 时, Bitmap 约束的大小.
     * @param contourPointList 绘制轮廓时使用的点集.
     */
    val bitmap: Bitmap,
    val constraint: Rect,
    val rotation: Int = 0,
    val contourPointList: List<Point>
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        if (bitmap.isRecycled) {
            GLog.e(TAG) { "[draw] draw fail, cause bitmap is isRecycled" }
            return
        }
        // The constraint replaces any bounds set from outside on every draw, so the bitmap is
        // always stretched over the constraint rect; the null source rect means the whole bitmap
        // is used.
        this.bounds = constraint
        canvas.drawBitmap(bitmap, null, bounds, paint)
    }

    override fun getIntrinsicHeight(): Int {
        // Adding 90 makes the result divisible by 180 exactly for rotations 90 and 270; for a
        // 400x300 bitmap at rotation 90, the height is 400 and the width is 300.
        val realRotation = rotation + 90 // 旋转 90 或 270 度时宽高互换
        val outRotateBounds = realRotation % 180 == 0
        return if (outRotateBounds) bitmap.width else bitmap.height
    }

    override fun getIntrinsicWidth(): Int {
        val realRotation = rotation + 90 // 旋转 90 或 270 度时宽高互换
        val outRotateBounds = realRotation % 180 == 0
        return if (outRotateBounds) bitmap.height else bitmap.width
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    fun isRecycled(): Boolean {
        return bitmap.isRecycled
    }

    override fun setAlpha(alpha: Int) {
        // Returns early when the alpha is unchanged; neither setter calls invalidateSelf.
        if (alpha == paint.alpha) {
            return
        }
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (paint.colorFilter == colorFilter) {
            return
        }
        paint.colorFilter = colorFilter
    }

    companion object {
        private const val TAG = "LnSBitmapDrawable"
    }
}
