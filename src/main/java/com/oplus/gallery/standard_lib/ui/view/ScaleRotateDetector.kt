package com.oplus.gallery.standard_lib.ui.view

import android.view.MotionEvent
import kotlin.math.abs

/**
 * Two-finger pinch detector measuring the span between the fingers as a diamond (Manhattan)
 * distance: spanX + spanY.
 *
 * A gesture begins when a second pointer goes down and ends when one of the two goes up or the
 * gesture is cancelled. Each callback gets the focus point (the fingers' midpoint), the current
 * spans on each axis and their change since the previous event. [deltaScaleDistance] is how much
 * the diamond span grew since the gesture began (negative while pinching in); it keeps its last
 * value after the end, until the next gesture begins.
 */
class ScaleRotateDetector(private val listener: OnScaleRotateGestureListener) {

    interface OnScaleRotateGestureListener {
        fun onScaleRotateBegin(
            focusX: Float, focusY: Float, spanX: Float, spanY: Float,
            spanDeltaX: Float, spanDeltaY: Float, detector: ScaleRotateDetector
        ): Boolean

        fun onScaleRotate(
            focusX: Float, focusY: Float, spanX: Float, spanY: Float,
            spanDeltaX: Float, spanDeltaY: Float, detector: ScaleRotateDetector
        ): Boolean

        fun onScaleRotateEnd(
            focusX: Float, focusY: Float, spanX: Float, spanY: Float,
            spanDeltaX: Float, spanDeltaY: Float, detector: ScaleRotateDetector
        ): Boolean
    }

    var isInProgress = false
        private set
    var focusX = 0f
        private set
    var focusY = 0f
        private set
    var spanX = 0f
        private set
    var spanY = 0f
        private set
    private var spanDeltaX = 0f
    private var spanDeltaY = 0f
    private var beginSpan = 0f

    /**
     * Growth of the diamond span (spanX + spanY) since the gesture began.
     */
    val deltaScaleDistance: Float
        get() = spanX + spanY - beginSpan

    fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (!isInProgress && (event.pointerCount >= 2)) {
                    measure(event)
                    spanDeltaX = 0f
                    spanDeltaY = 0f
                    beginSpan = spanX + spanY
                    isInProgress = true
                    listener.onScaleRotateBegin(focusX, focusY, spanX, spanY, spanDeltaX, spanDeltaY, this)
                } else {
                    false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isInProgress && (event.pointerCount >= 2)) {
                    val lastSpanX = spanX
                    val lastSpanY = spanY
                    measure(event)
                    spanDeltaX = spanX - lastSpanX
                    spanDeltaY = spanY - lastSpanY
                    listener.onScaleRotate(focusX, focusY, spanX, spanY, spanDeltaX, spanDeltaY, this)
                } else {
                    false
                }
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isInProgress && !((event.actionMasked == MotionEvent.ACTION_POINTER_UP) && (event.actionIndex >= 2))) {
                    isInProgress = false
                    listener.onScaleRotateEnd(focusX, focusY, spanX, spanY, spanDeltaX, spanDeltaY, this)
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Reads the first two pointers.
     */
    private fun measure(event: MotionEvent) {
        val x0 = event.getX(0)
        val y0 = event.getY(0)
        val x1 = event.getX(1)
        val y1 = event.getY(1)
        focusX = (x0 + x1) / 2f
        focusY = (y0 + y1) / 2f
        spanX = abs(x1 - x0)
        spanY = abs(y1 - y0)
    }
}
