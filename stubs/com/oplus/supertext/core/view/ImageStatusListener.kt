// Stand-in for the super text SDK's image status listener (matrix changes, taps on the image).
package com.oplus.supertext.core.view

import android.graphics.Matrix
import android.view.MotionEvent

interface ImageStatusListener {
    fun onMatrixChanged(matrix: Matrix)
    fun onSingleTapImage(event: MotionEvent?)
}
