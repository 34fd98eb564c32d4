/*
 * A stateless singleton implementation of PhotoMotionCallback that answers every gesture hook with
 * a fixed value and has no side effects. The Boolean hooks return false, except onSlideUpBegin,
 * which returns true. The two slide-update hooks return Matrix.emptyMatrix(), and the Unit hooks
 * have empty bodies. Because the object holds no fields, one shared instance can be passed to any
 * caller that needs a callback but has nothing to react to.
 */
package com.oplus.gallery.photopager

import android.view.MotionEvent
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix

object NoOpPhotoMotionCallback : PhotoMotionCallback {
    /**
     * Reports that no swipe is interrupted, whatever the state.
     */
    override fun isSwipeInterrupted(): Boolean = false

    override fun onScaleRotate(
        slot: Int,
        animControl: AnimationControl,
        focusX: Float,
        focusY: Float,
        sliding: Float,
        rotating: Float,
        fling: Float,
        throwSlop: Float
    ): Boolean {
        return false
    }

    override fun onScaleRotateBegin(
        slot: Int,
        animControl: AnimationControl,
        focusX: Float,
        focusY: Float,
        sliding: Float,
        rotating: Float,
        fling: Float,
        throwSlop: Float
    ): Boolean {
        return false
    }

    override fun onScaleRotateEnd(
        slot: Int,
        animControl: AnimationControl,
        focusX: Float,
        focusY: Float,
        sliding: Float,
        rotating: Float,
        fling: Float,
        throwSlop: Float
    ): Boolean {
        return false
    }

    override fun onSlideDown(
        slot: Int,
        animControl: AnimationControl,
        eventStart: MotionEvent,
        eventEnd: MotionEvent,
        axisDistance: PhotoMotionCallback.AxisDistance
    ): Matrix {
        // Returns Matrix.emptyMatrix() without computing a transform; the start and end events and
        // axisDistance are ignored.
        return Matrix.emptyMatrix()
    }

    override fun onSlideDownBegin(slot: Int, animControl: AnimationControl): Boolean {
        return false
    }

    override fun onSlideDownEnd(slot: Int, animControl: AnimationControl) {
        // Do nothing
    }

    override fun onSlideUp(
        slot: Int,
        animControl: AnimationControl,
        eventStart: MotionEvent,
        eventEnd: MotionEvent,
        axisDistance: PhotoMotionCallback.AxisDistance
    ): Matrix {
        return Matrix.emptyMatrix()
    }

    override fun onSlideUpBegin(slot: Int, animControl: AnimationControl): Boolean {
        // This is the only hook here that returns true, so callers see slide-up begin succeed even
        // though onSlideUp and onSlideUpEnd do nothing.
        return true
    }

    override fun onSlideUpEnd(slot: Int, animControl: AnimationControl) {
        // Do nothing
    }

    override fun onSlotSingleTap(slot: Int): Boolean {
        return false
    }

    override fun onSlotDoubleTap(slot: Int): Boolean {
        return false
    }

    override fun onInterceptScaleRotate(slot: Int): Boolean {
        return false
    }

    override fun onInterceptSlotDoubleTap(slot: Int): Boolean {
        return false
    }

    override fun onSlotLongTap(slot: Int) {}

    override fun onSlotRotated(slot: Int, rotation: Float) {}

    /**
     * Returns false whatever the animating flag is.
     */
    override fun onSwipeInterrupting(slot: Int, animating: Boolean): Boolean {
        return false
    }
}
