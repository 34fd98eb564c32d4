package com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import android.view.View
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Drag shadow of a lift-and-shift (LnS) subject: the cut-out bitmap drawn under the finger at the
 * place where it was touched ([ratioNorm] is that place, normalized to the bitmap). The page
 * animates [scale], [alpha] and [translateMoveToDown] (the offset between the finger and the
 * subject while it moves under the finger) and calls View.updateDragShadow.
 *
 * @param shadowBitmap the subject bitmap
 * @param ratioNorm where the finger went down on the bitmap, 0..1 on both axes
 * @param shadowScale display size / bitmap size when the drag starts
 */
class LnSDragShadowBuilder(
    private val shadowBitmap: Bitmap,
    private val ratioNorm: PointF,
    private val shadowScale: Float
) : View.DragShadowBuilder() {

    /** Called before each draw of the shadow, so the page can update its values first. */
    fun interface IDragShadowBuilderListener {
        fun onPreDrawShadow()
    }

    private var listener: IDragShadowBuilderListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var bitmapScale: Float = shadowScale
    private val canvasSize = Point(
        ceil(shadowBitmap.width * shadowScale).toInt().coerceAtLeast(1),
        ceil(shadowBitmap.height * shadowScale).toInt().coerceAtLeast(1)
    )
    private val touchPoint = Point(
        (canvasSize.x * ratioNorm.x).roundToInt(),
        (canvasSize.y * ratioNorm.y).roundToInt()
    )

    /** Extra scale of the drawn bitmap, animated around the finger; 1 is the start size. */
    var scale: Float = 1f

    @set:JvmName("updateAlpha")
    var alpha: Float = 1f

    /** Offset of the subject from its place under the finger, in pixels. */
    @set:JvmName("updateTranslateMoveToDown")
    var translateMoveToDown: SizeF = SizeF(0f, 0f)

    // Function forms of the two setters, which the animation listeners call.
    fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun setTranslateMoveToDown(translate: SizeF) {
        translateMoveToDown = translate
    }

    fun setIShadowBuilderListener(listener: IDragShadowBuilderListener?) {
        this.listener = listener
    }

    /** Bitmap pixels -> shadow pixels. */
    fun setBitmapScale(bitmapScale: Float) {
        this.bitmapScale = bitmapScale
    }

    /**
     * Sizes the shadow so that the subject fits both where it is on screen ([bitmapPositionOnScreen])
     * and under the finger that went down at [downPos] and is now at [movePos].
     */
    fun calculateCanvasInfo(bitmapPositionOnScreen: RectF, downPos: PointF, movePos: PointF) {
        val width = max(bitmapPositionOnScreen.width(), shadowBitmap.width * shadowScale)
        val height = max(bitmapPositionOnScreen.height(), shadowBitmap.height * shadowScale)
        val marginX = abs(movePos.x - downPos.x)
        val marginY = abs(movePos.y - downPos.y)
        canvasSize.set(
            ceil(width + marginX * 2).toInt().coerceAtLeast(1),
            ceil(height + marginY * 2).toInt().coerceAtLeast(1)
        )
        touchPoint.set((marginX + width * ratioNorm.x).roundToInt(), (marginY + height * ratioNorm.y).roundToInt())
        translateMoveToDown = SizeF(downPos.x - movePos.x, downPos.y - movePos.y)
    }

    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        outShadowSize.set(canvasSize.x, canvasSize.y)
        outShadowTouchPoint.set(touchPoint.x, touchPoint.y)
    }

    override fun onDrawShadow(canvas: Canvas) {
        listener?.onPreDrawShadow()
        if (shadowBitmap.isRecycled) return
        val drawScale = bitmapScale * scale
        val drawWidth = shadowBitmap.width * drawScale
        val drawHeight = shadowBitmap.height * drawScale
        val left = touchPoint.x + translateMoveToDown.width - drawWidth * ratioNorm.x
        val top = touchPoint.y + translateMoveToDown.height - drawHeight * ratioNorm.y
        paint.alpha = (alpha.coerceIn(0f, 1f) * MAX_ALPHA).roundToInt()
        canvas.drawBitmap(shadowBitmap, null, RectF(left, top, left + drawWidth, top + drawHeight), paint)
    }

    private companion object {
        const val MAX_ALPHA = 255
    }
}
