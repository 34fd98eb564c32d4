package com.oplus.aiunit.vision

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

/** Holds reusable draw objects for a square area of the given size. */
class DrawScratchBuffers(size: Int) {
    val bounds: Rect = Rect(0, 0, size, size)
    val boundsF: RectF = RectF()
    val matrix: Matrix = Matrix()
    /**
     * The Paint is made on the first read of paint and then reused.
     */
    private val paintLazy = lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    val paint: Paint get() = paintLazy.value
}
