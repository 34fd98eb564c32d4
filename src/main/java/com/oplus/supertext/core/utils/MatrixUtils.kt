/*
 * Works out a fit-inside scale for showing a bitmap in an ImageView and reads single entries of an
 * Android Matrix. initMatrixScale gets that scale from getMinScale and writes it into a copy of
 * the receiver, so the receiver itself is left unchanged.
 */
package com.oplus.supertext.core.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.ImageView
import kotlin.math.min

const val MATRIX_SIZE = 9
const val MATRIX_SCALE_Y = 4
const val MATRIX_SCALE_X = 0


fun Matrix.initMatrixScale(
    imageView: ImageView?,
    bitmap: Bitmap?
): Matrix {
    // The copy keeps the receiver's translation and skew entries; only the two scale entries may
    // change.
    val matrix = Matrix(this)
    val matrixValues = FloatArray(MATRIX_SIZE)
    matrix.getValues(matrixValues)
    val minScale = getMinScale(imageView, bitmap)
    if (minScale != null) {
        // Only the X scale is compared, so a matrix whose X scale already matches is returned as
        // is, even if its Y scale differs.
        if (minScale != matrixValues[Matrix.MSCALE_X]) {
            matrixValues[Matrix.MSCALE_X] = minScale
            matrixValues[Matrix.MSCALE_Y] = minScale
            matrix.setValues(matrixValues)
        }
    }
    return matrix
}

/**
 * Scale at which the bitmap fits inside the view, or null if either is missing.
 */
fun getMinScale(imageView: ImageView?, bitmap: Bitmap?): Float? {
    if (imageView == null || bitmap == null) {
        return null
    }
    // The smaller ratio makes both sides fit, e.g. a 1080x1920 view and a 2160x1920 bitmap give
    // min(0.5, 1.0) = 0.5.
    return min(
        imageView.width.toFloat() / bitmap.width,
        imageView.height.toFloat() / bitmap.height
    )
}

fun Matrix.getSingleValue(index: Int): Float {
    // An index outside the nine entries gives 0f instead of throwing.
    if (index in 0 until 9) {
        val matrixValues = FloatArray(9)
        getValues(matrixValues)
        return matrixValues[index]
    }
    return 0f
}
