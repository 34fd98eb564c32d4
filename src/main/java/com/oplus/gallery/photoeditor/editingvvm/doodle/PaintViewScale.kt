/*
 * Holds a paint view's transform as a nine-value array, current scale and translation, zoom flags
 * and an optional Matrix.
 */
package com.oplus.gallery.photoeditor.editingvvm.doodle

import android.graphics.Matrix

/**
 * Generated equals compares matrixArray by reference, not contents.
 */
data class PaintViewScale(
    var matrixArray: FloatArray = FloatArray(9),
    var curImgScale: Float? = 1f,
    var curImgTx: Float? = 0f,
    var curImgTy: Float? = 0f,
    var isOnZooming: Boolean = false,
    var isOnZoomBack: Boolean = false,
    var matrix: Matrix? = null
)
