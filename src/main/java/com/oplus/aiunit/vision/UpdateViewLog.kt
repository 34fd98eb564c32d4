/*
 * Joins the three rectangles and the matrix into one updateView log line using their toString
 * output; they are read when invoked, so any later changes to these objects appear.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import com.oplus.gallery.foundation.opengl.transform.Matrix

class UpdateViewLog(
    private val imageRectF: RectF,
    private val displayRectF: RectF,
    private val clipRectF: RectF,
    private val matrix: Matrix
) : () -> String {
    override fun invoke(): String {
        return "[updateView]: imageRectF: $imageRectF, displayRectF: $displayRectF" +
                ",clipRectF:$clipRectF" +
                ", matrix: $matrix"
    }
}
