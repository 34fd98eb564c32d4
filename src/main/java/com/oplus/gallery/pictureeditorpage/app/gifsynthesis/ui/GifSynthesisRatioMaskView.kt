/*
 * Draws a touch-transparent overlay that shades everything outside a given rectangle, outlines
 * that rectangle with a solid frame, and divides it into a three-by-three grid. The owner calls
 * invalidateVisibleRect with the rectangle and an alpha; it stores both, rescales the grid paint
 * and schedules a redraw, and onDraw then reads that stored state. Nothing is drawn until a
 * non-empty rectangle has been set.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.oplus.gallery.photoeditor.R

class GifSynthesisRatioMaskView(context: Context) : View(context) {

    private val invisibleAreaColor: Int by lazy {
        resources.getColor(R.color.picture3d_editor_background_editable, null)
    }

    private val gridFrameColor: Int by lazy {
        resources.getColor(R.color.picture3d_white, null)
    }

    /**
     * Fade factor from invalidateVisibleRect, applied to both the frame and the grid lines; 1
     * means full strength.
     */
    private var visibleAlpha = 1f

    private val gridLineColor: Int by lazy {
        resources.getColor(R.color.picture3d_translucent_white, null)
    }

    /**
     * Keeps the colour's own alpha so that each call scales from this base rather than from the
     * paint's already reduced alpha, for example 128 times 0.5 gives 64.
     */
    private val timelyGridLineAlpha: Int by lazy {
        Color.alpha(gridLineColor)
    }

    private val gridStrokeWidth: Float by lazy {
        resources.getDimension(R.dimen.picture3d_gif_synthesis_clip_ratio_grid_line_wh)
    }

    private val gridLinePaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = gridLineColor
            strokeWidth = gridStrokeWidth
        }
    }

    private val visibleRect = RectF()
    private val insetRect = RectF()

    init {
        isForceDarkAllowed = false
    }

    /**
     * Returning false lets touches reach the views underneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?) = false

    /**
     * 更新可见区域
     */
    internal fun invalidateVisibleRect(visibleRect: RectF, alpha: Float) {
        this.visibleRect.set(visibleRect)
        visibleAlpha = alpha
        gridLinePaint.alpha = (timelyGridLineAlpha * alpha).toInt()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (visibleRect.isEmpty) return
        // 绘制不可见区域
        canvas.run {
            save()
            // Excluding the visible rectangle means drawColor fills only the surrounding area.
            clipOutRect(visibleRect)
            drawColor(invisibleAreaColor)
            restore()
        }

        // 绘制可见区域边框
        canvas.run {
            save()
            insetRect.set(visibleRect)
            clipRect(insetRect)
            // Clipping to the rectangle and then clipping out a copy inset by the stroke width
            // leaves a border band one stroke wide. roundOut expands the inner rectangle to whole
            // pixels, so the band can be slightly thinner.
            insetRect.inset(gridStrokeWidth, gridStrokeWidth)
            clipOutRect(Rect().apply {
                insetRect.roundOut(this)
            })
            drawARGB(
                (Color.alpha(gridFrameColor) * visibleAlpha).toInt(),
                Color.red(gridFrameColor),
                Color.green(gridFrameColor),
                Color.blue(gridFrameColor)
            )
            restore()
        }
        //绘制可见区域网格线
        visibleRect.apply {
            val w = width()
            val h = height()
            // 绘制与 x 轴平行的线
            val startX = left + 0f
            val endX = left + w
            // The lines sit at one third and two thirds of each side, for example top 0 and height
            // 300 give y values of 100 and 200.
            val firstLineY = top + h / 3f
            val secondLineY = top + h * 2f / 3f
            // 绘制与 y 轴平行的线
            val startY = top + 0f
            val endY = top + h
            val firstLineX = left + w / 3f
            val secondLineX = left + w * 2f / 3f
            canvas.drawLines(
                floatArrayOf(
                    // 与 x 轴平行的线
                    startX, firstLineY, endX, firstLineY,
                    startX, secondLineY, endX, secondLineY,
                    // 与 y 轴平行的线
                    firstLineX, startY, firstLineX, endY,
                    secondLineX, startY, secondLineX, endY,
                ), gridLinePaint
            )
        }
    }
}
