/*
 * Strokes a rounded-rectangle border inside its bounds with linePaint, drawing nothing while
 * lineWidth is 0 or less. The lineWidth and lineColor setters push values to the paint only when
 * they change, and nativeCorner picks Canvas.drawRoundRect or a path from RoundRectUtil.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.oplus.gallery.standard_lib.graphics.RoundRectUtil

class FrameDrawable : Drawable() {

    private val linePaint = Paint().apply { style = Paint.Style.STROKE }

    var lineWidth: Int = 0
        set(value) {
            if (field != value) {
                field = value
                linePaint.strokeWidth = field.toFloat()
            }
        }

    @get:JvmName("getLineColor")
    var lineColor: Int = 0
        set(value) {
            if (field != value) {
                field = value
                linePaint.color = field
            }
        }
    /**
     * Used as both the x and y corner radius.
     */
    var lineRadius: Float = 0f
    var nativeCorner = false

    private val rectBounds = Rect()
    private val rectFBounds = RectF()

    override fun draw(canvas: Canvas) {
        if (lineWidth > 0) {
            if (nativeCorner) {
                rectFBounds.set(bounds)
                // A stroke is centered on its outline, so insetting by half the width keeps it
                // inside; lineWidth 4 on bounds 0..100 strokes at 2..98 and covers 0..100.
                rectFBounds.inset(lineWidth / 2f, lineWidth / 2f)
                canvas.drawRoundRect(rectFBounds, lineRadius, lineRadius, linePaint)
            } else {
                rectBounds.set(bounds)
                // Integer division here: lineWidth 3 insets by 1.
                rectBounds.inset(lineWidth / 2, lineWidth / 2)
                canvas.drawPath(RoundRectUtil.getPath(rectBounds, lineRadius), linePaint)
            }
        }
    }

    /**
     * Alpha is ignored, and getOpacity always reports translucent.
     */
    override fun setAlpha(alpha: Int) {
        /* do nothing */
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        /* do nothing */
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
