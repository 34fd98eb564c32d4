/*
 * Builds rects of a target aspect ratio from a RectF, sized by extendMinFitSize or clipMaxFitSize,
 * and placed on the original's center.
 */
package com.oplus.gallery.foundation.util.ext

import android.graphics.RectF
import android.util.SizeF

/**
 * Calculate the rect ratio base [android.graphics.RectF.width]/[android.graphics.RectF.height]
 */
fun RectF.calculateRatio(): Float = width().div(height())

fun RectF.getMinCircumscribedRectFByRatio(ratio: Float): RectF {
    val width = width()
    val height = height()
    val scaledSize = SizeF(width, height).extendMinFitSize(ratio)
    val scaledWidth = scaledSize.width
    val scaledHeight = scaledSize.height
    // Shifting by half the size difference keeps the center fixed; e.g. left 0, width 100 scaled
    // to 160 gives left -30, right 130.
    val left = this.left.plus(width.minus(scaledWidth).times(0.5f))
    val top = this.top.plus(height.minus(scaledHeight).times(0.5f))
    val right = left.plus(scaledWidth)
    val bottom = top.plus(scaledHeight)
    return RectF(left, top, right, bottom)
}

fun RectF.getRectFWithContainerByRatio(ratio: Float): RectF {
    val rectWidth = width()
    val rectHeight = height()
    val clipSize = SizeF(rectWidth, rectHeight).clipMaxFitSize(ratio)
    val clipWidth = clipSize.width
    val clipHeight = clipSize.height
    // The clipped size is centered the same way, so a smaller size ends up inside the original.
    val left = this.left.plus(rectWidth.minus(clipWidth).times(0.5f))
    val top = this.top.plus(rectHeight.minus(clipHeight).times(0.5f))
    val right = left.plus(clipWidth)
    val bottom = top.plus(clipHeight)
    return RectF(left, top, right, bottom)
}
