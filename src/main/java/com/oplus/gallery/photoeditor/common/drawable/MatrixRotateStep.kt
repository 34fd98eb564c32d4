package com.oplus.gallery.photoeditor.common.drawable

import android.graphics.PointF

/**
 * Matrix rotate step info.
 * @param centerPointPercentage rotation center point x,y.
 * @param angle rotate angle.
 * @param isPercentagePoint true if points are percentage points.
 */
data class MatrixRotateStep(
    val centerPointPercentage: PointF,
    val angle: Float,
    override val isPercentagePoint: Boolean
) : MatrixStep
