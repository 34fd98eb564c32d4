/*
 * Holds the paint view's zoom state: a nine-float matrix array, scale, translation and zooming
 * flags.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.graphics.Matrix

/**
 * Data-class equality compares matrixArray by reference, not by contents.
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
