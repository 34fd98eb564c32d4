package com.oplus.gallery.photoeditor.common.drawable

/**
 * Matrix translate step info.
 * @param translateX translate by x.
 * @param translateY translate by y.
 * @param isPercentagePoint true if points are percentage points.
 */
data class MatrixTranslateStep(
    val translateX: Float,
    val translateY: Float,
    override val isPercentagePoint: Boolean
) : MatrixStep
