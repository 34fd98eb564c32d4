/*
 * Reports a View's posture as if its content were clipped from sourceBound and drawn into
 * destinationBound. The content matrix scales and shifts sourceBound onto destinationBound, the
 * visible rect is offset by destinationBound's origin, and window location comes straight from the
 * view. Listeners are told on a contentSize change or any setDestinationBound call; setSourceBound
 * does not notify, so set the source before the destination.
 */
package com.oplus.gallery.foundation.ui.wrapper

import android.graphics.Rect
import android.util.Size
import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.Matrix
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 包装需要裁剪的View的姿态信息
 * 提供裁剪后的View的姿态信息
 */
class ClipBoundViewPosture(
    private val view: View
) : IViewPosture {
    /**
     * Copy-on-write, so notifyListeners can keep iterating while a listener adds or removes itself
     * inside onUpdate.
     */
    private val updateListeners = CopyOnWriteArrayList<IViewPosture.UpdateListener>()
    internal val destinationBound = Rect()
    internal val sourceBound = Rect()

    override var contentSize: Size = Size(0, 0)
        set(value) {
            // Size compares width and height, so assigning an equal size fires no update.
            if (field != value) {
                field = value
                notifyListeners()
            }
        }

    private fun notifyListeners() {
        for (listener in updateListeners) {
            listener.onUpdate()
        }
    }

    override fun addUpdateListener(listener: IViewPosture.UpdateListener) {
        // addIfAbsent returns false for a listener already present; it stays registered once, and
        // the repeat is only logged.
        val result = updateListeners.addIfAbsent(listener)
        if (!result) {
            GLog.e(TAG, "Failed when add listener.")
            return
        }
    }

    override fun getContentTransformMatrix(outMatrix: Matrix?): Matrix {
        val matrix = outMatrix ?: Matrix.obtain()
        matrix.unitization()
        val sourceWidth = sourceBound.width()
        val srouceHeight = sourceBound.height()
        val destinationWidth = destinationBound.width()
        val destinationHeight = destinationBound.height()
        // sourceBound must be non-empty, since a zero width or height makes this float division
        // Infinity or NaN. For example, source (0,0,100,100) and destination (10,20,60,70) give
        // scale 0.5 and translation (10,20), so source corner (100,100) lands at (60,70).
        val scaleX = destinationWidth.toFloat() / sourceWidth
        val scaleY = destinationHeight.toFloat() / srouceHeight
        matrix.translate(
            destinationBound.left - scaleX * sourceBound.left,
            destinationBound.top - scaleY * sourceBound.top
        )
        matrix.scale(
            scaleX,
            scaleY,
            1f
        )
        return matrix
    }

    /**
     * [destinationBound]是[sourceBound]经过投影变化之后的结果
     * 所以对于应用了 4X4 矩阵投影的View来说但凡涉及到ViewPosture的结果
     * 都需要依照 局部可见矩形 = [destinationBound] . mapRect([localVisibleRect])
     * 公式去重新计算可见矩形
     */
    override fun getLocalVisibleRect(outRect: Rect) {
        view.getLocalVisibleRect(outRect)
        // The view's visible left/top only offsets destinationBound, so the result is always
        // destinationBound's size: visible (5,8) with destination (10,20,60,70) gives
        // (15,28,65,78).
        outRect.set(
            destinationBound.left + outRect.left,
            destinationBound.top + outRect.top,
            destinationBound.right + outRect.left,
            destinationBound.bottom + outRect.top
        )
    }

    override fun getLocationInWindow(location: IntArray) {
        view.getLocationInWindow(location)
    }

    override fun removeUpdateListener(listener: IViewPosture.UpdateListener) {
        val result = updateListeners.remove(listener)
        if (!result) {
            GLog.e(TAG, "Failed when remove listener.")
            return
        }
    }

    fun setDestinationBound(bound: Rect) {
        destinationBound.set(bound)
        notifyListeners()
    }

    fun setSourceBound(bound: Rect) {
        sourceBound.set(bound)
    }

    companion object {
        private const val TAG = "ClipBoundViewPosture"
    }
}
