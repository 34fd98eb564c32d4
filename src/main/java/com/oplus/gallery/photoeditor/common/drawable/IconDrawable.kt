/*
 * Draws an icon inside the rectangle spanned by an operation step's start and end points, under
 * that step's drawing matrix. It extends the rectangle drawable with a transparent color. If no
 * icon is set, it only logs and draws nothing.
 */
package com.oplus.gallery.photoeditor.common.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import kotlin.math.abs
import kotlin.math.min

/**
 * Icon drawable.
 * @param context drawable context.
 * @param icon icon resource.
 */
open class IconDrawable(
    context: Context?,
    var icon: Drawable?,
    size: ColorSizeEntry.SizeEntry,
    matrix: Matrix?
) : RectangleDrawable(
    context,
    ColorSizeEntry.ColorEntry.TRANSPARENT,
    size,
    matrix,
    EditableDrawable.DrawableType.RECTANGLE
) {
    /**
     * Draw a icon.
     * @param canvas canvas for drawing.
     * @param step drawing step info.
     */
    public override fun drawPath(canvas: Canvas, step: OperationStep) {
        // Copying the mutable property to a local lets the null check and the later calls work on
        // the same value.
        val icon: Drawable? = icon
        if (icon == null) {
            GLog.e(TAG, "drawPath: icon is null.Please check")
            return
        }
        canvas.save()
        // The bounds below are in the step's own coordinates, and save/restore keeps this matrix
        // out of later drawing.
        canvas.concat(step.drawingMatrix)

        // Start and end may come in any order. For example, start (50,80) and end (10,20) give
        // left 10, top 20, width 40 and height 60, with fractions truncated.
        val width: Int = abs(step.endPoint.x - step.startPoint.x).toInt()
        val height: Int = abs(step.endPoint.y - step.startPoint.y).toInt()
        val left: Int = min(step.startPoint.x, step.endPoint.x).toInt()
        val top: Int = min(step.startPoint.y, step.endPoint.y).toInt()

        icon.setBounds(left, top, left + width, top + height)

        icon.draw(canvas)
        canvas.restore()
    }

    override fun pointOnEdge(currPoints: PointF, startPoint: PointF, endPoint: PointF): Boolean {
        return inOuterRect(currPoints)
    }

    public override fun toString(): String {
        return """IconDrawable, mIsSelected: $mIsSelected"""
    }

    companion object {
        private const val TAG = "IconDrawable"
    }
}
