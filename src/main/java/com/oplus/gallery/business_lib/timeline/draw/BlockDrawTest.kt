/*
 * Debug overlays that stamp index numbers onto timeline blocks and item bitmaps. Both methods
 * return at once when TimelineUtils.DRAW_DEBUG is -1. They share one TextPaint and set its style,
 * size and color before each draw.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import com.oplus.gallery.business_lib.util.TimelineUtils

object BlockDrawTest {

    @JvmStatic
    private val textPaint = TextPaint()

    @JvmStatic
    fun drawBlockIndex(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int, index: Int) {
        if (TimelineUtils.DRAW_DEBUG == -1) return
        textPaint.apply {
            color = Color.RED
            strokeWidth = 2f
            style = Paint.Style.STROKE
        }
        canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), textPaint)
        textPaint.apply {
            strokeWidth = 5f
            style = Paint.Style.FILL
            textSize = 60f
            color = Color.WHITE
        }
        canvas.drawText(
            index.toString(),
            left + right / 2 - 30f,
            top + bottom / 2 + 30f,
            textPaint
        )
        textPaint.color = Color.BLACK
        canvas.drawText(index.toString(), left * 1f, top + bottom / 2 + 30f, textPaint)
    }

    fun drawItemIndex(bitmap: Bitmap?, index: Int) {
        if (TimelineUtils.DRAW_DEBUG == -1) return
        bitmap ?: return
        // Draws straight into the bitmap, with the index baseline on its bottom edge.
        val canvas = Canvas(bitmap)
        textPaint.apply {
            style = Paint.Style.FILL
            textSize = 30f
            color = Color.WHITE
        }
        canvas.drawText(index.toString(), 0f, bitmap.height.toFloat(), textPaint)
    }
}
