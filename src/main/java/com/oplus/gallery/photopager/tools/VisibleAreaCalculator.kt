/*
 * Computes which part of a transformed View's own content falls inside a given rectangle, as
 * fractions of its width and height, plus the scaled size of the view. calculate overwrites
 * visibleArea and displayArea in place on each call, so callers read results from these shared
 * fields.
 */
package com.oplus.gallery.photopager.tools

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.oplus.gallery.photopager.Debugger
import kotlin.math.absoluteValue

/**
 * 可见区域计算器
 */
class VisibleAreaCalculator {
    /**
     * Scratch matrix that receives the inverse of the view's transform and is reused across calls.
     */
    private val matrix = Matrix()
    /**
     * Normalized rectangle in the view's local space, each edge within 0..1.
     */
    val visibleArea = RectF()
    val displayArea = Rect()

    fun calculate(target: View, visibleRect: Rect) {
        val width = target.width.toFloat()
        val height = target.height.toFloat()
        val matrix = target.matrix
        visibleAreaTask(matrix, visibleRect, width, height)
        displayAreaUpdater.invoke(displayArea, target, target.width, target.height)
    }

    /**
     * Maps visibleRect back through the inverse view matrix into local coordinates, clamps it to
     * the view bounds, then divides by size; for example, width 200 and local left 50 give 0.25.
     */
    private val visibleAreaTask: (Matrix, Rect, Float, Float) -> Unit = { t, internalRect, width, height ->
        if (t.invert(matrix)) {
            matrix.mapRect(
                visibleArea,
                RectF(
                    internalRect.left.toFloat(),
                    internalRect.top.toFloat(),
                    internalRect.right.toFloat(),
                    internalRect.bottom.toFloat(),
                ),
            )
        } else {
            // Logs the matrix; visibleArea is not remapped and still goes through clamping and
            // normalization.
            Debugger.e(TAG, "[visibleAreaCalc] transform invert failed, source matrix is $t")
        }
        visibleArea.set(
            visibleArea.left.coerceAtLeast(0f).coerceAtMost(width),
            visibleArea.top.coerceAtLeast(0f).coerceAtMost(height),
            visibleArea.right.coerceAtLeast(0f).coerceAtMost(width),
            visibleArea.bottom.coerceAtLeast(0f).coerceAtMost(height),
        )
        visibleArea.set(
            visibleArea.left / width,
            visibleArea.top / height,
            visibleArea.right / width,
            visibleArea.bottom / height,
        )
    }

    /**
     * Ignores the passed width and height and reads them from the view; absoluteValue keeps
     * mirrored scales positive, so scaleX -0.5 on width 400 gives 200.
     */
    private val displayAreaUpdater: (Rect, View, Int, Int) -> Unit = { result, view, _, _ ->
        result.set(0, 0, (view.scaleX * view.width.toFloat()).toInt().absoluteValue, (view.scaleY * view.height.toFloat()).toInt().absoluteValue)
    }

    companion object {
        private const val TAG = "VisibleAreaCalculator"
    }

}
