/*
 * Implements EdrParamsGetter by handing the visible rect and on-screen location requests to
 * lambdas supplied by the caller, which fill the passed objects in place, and by reading the
 * transform and image size from an IDisplayStatus.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr

import android.graphics.Rect
import android.util.Size
import com.oplus.gallery.foundation.ui.animator.IDisplayStatus
import com.oplus.gallery.foundation.util.math.Matrix

/** Hdr参数默认实现 */
class DefaultEdrParamsGetter(
    private val visibleRectGetter: (Rect) -> Unit,
    private val outLocationGetter: (IntArray) -> Unit,
    private val display: IDisplayStatus,
) : EdrParamsGetter {
    override fun getVisibleRect(rect: Rect) {
        visibleRectGetter(rect)
    }

    override fun getLocation(outLocation: IntArray) {
        outLocationGetter(outLocation)
    }

    override fun getTransformMatrix(matrix: Matrix) {
        // The current image transform is written into the caller's matrix through toGeneralMatrix,
        // defined beside EdrParamsGetter.
        with(display) { currentImageTransform.toGeneralMatrix(matrix) }
    }

    override fun getContentSize(): Size {
        with(display) {
            return Size(imageWidth.toInt(), imageHeight.toInt())
        }
    }
}
