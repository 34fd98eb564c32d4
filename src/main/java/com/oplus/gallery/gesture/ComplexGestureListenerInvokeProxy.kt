/*
 * Forwards every gesture callback, unchanged, to one wrapped ComplexGestureListener and returns
 * the delegate's result. GestureRecognizer hands this single object to UpDetector,
 * ScaleRotateDetector, HoverDetector and a platform GestureDetector. Because of that,
 * ComplexGestureListener must cover the up, scale-rotate, hover and GestureDetector listener
 * contracts. No callback filters, reorders or changes its arguments.
 */
package com.oplus.gallery.gesture

import android.view.MotionEvent

/**
 * The delegate is fixed at construction, and each override is a direct pass-through with no state
 * of its own.
 */
class ComplexGestureListenerInvokeProxy(private val delegateListener: ComplexGestureListener) : ComplexGestureListener {
    override fun onDown(event: MotionEvent): Boolean {
        return delegateListener.onDown(event)
    }

    override fun onLongPress(event: MotionEvent) {
        delegateListener.onLongPress(event)
    }

    override fun onShowPress(event: MotionEvent) {
        delegateListener.onShowPress(event)
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        return delegateListener.onSingleTapConfirmed(event)
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return delegateListener.onSingleTapUp(event)
    }

    override fun onUp(event: MotionEvent): Boolean {
        return delegateListener.onUp(event)
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        return delegateListener.onDoubleTap(event)
    }

    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        return delegateListener.onDoubleTapEvent(event)
    }

    /**
     * The first event is nullable and reaches the delegate as null when the detector supplies
     * none.
     */
    override fun onFling(
        event: MotionEvent?,
        eventEnd: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return delegateListener.onFling(event, eventEnd, velocityX, velocityY)
    }

    override fun onScroll(
        event: MotionEvent?,
        eventEnd: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return delegateListener.onScroll(event, eventEnd, distanceX, distanceY)
    }

    override fun onHover(x: Float, y: Float): Boolean {
        return delegateListener.onHover(x, y)
    }

    override fun onHoverLeave(x: Float, y: Float): Boolean {
        return delegateListener.onHoverLeave(x, y)
    }

    /**
     * Here scaleX/scaleY receive the detector's scale pivot and rotateX/rotateY its rotation
     * centre, so a delegate gets firstPointer or pointerCenter coordinates according to the two
     * centre flags.
     */
    override fun onScaleRotate(
        scale: Float,
        scaleX: Float,
        scaleY: Float,
        degree: Float,
        rotateX: Float,
        rotateY: Float,
        detector: ScaleRotateDetector,
    ): Boolean {
        return delegateListener.onScaleRotate(scale, scaleX, scaleY, degree, rotateX, rotateY, detector)
    }

    override fun onScaleRotateBegin(
        scale: Float,
        scaleX: Float,
        scaleY: Float,
        degree: Float,
        rotateX: Float,
        rotateY: Float,
        detector: ScaleRotateDetector,
    ): Boolean {
        return delegateListener.onScaleRotateBegin(scale, scaleX, scaleY, degree, rotateX, rotateY, detector)
    }

    override fun onScaleRotateEnd(
        scale: Float,
        scaleX: Float,
        scaleY: Float,
        degree: Float,
        rotateX: Float,
        rotateY: Float,
        detector: ScaleRotateDetector,
    ): Boolean {
        return delegateListener.onScaleRotateEnd(scale, scaleX, scaleY, degree, rotateX, rotateY, detector)
    }
}
