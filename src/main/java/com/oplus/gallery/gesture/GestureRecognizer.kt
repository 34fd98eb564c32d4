/*
 * Feeds each touch event to four detectors in turn: up, scale-rotate, the platform GestureDetector
 * and hover. All four report to the same listener through one proxy. It also records the event's
 * pointer count and exposes the long-press and pivot options of the detectors it owns.
 */
package com.oplus.gallery.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class GestureRecognizer(context: Context, complexGestureListener: ComplexGestureListener) : IGestureDetector {
    private val proxy = ComplexGestureListenerInvokeProxy(complexGestureListener)
    private val upDetector = UpDetector(proxy)
    private val scaleRotateDetector = ScaleRotateDetector(proxy)
    /**
     * The anonymous subclass only adds IGestureDetector, so the platform detector can sit in the
     * same array; its existing onTouchEvent satisfies the interface.
     */
    private val gestureDetector = object : GestureDetector(context, proxy), IGestureDetector {}
    private val hoverDetector = HoverDetector(proxy)

    /**
     * Holds the pointer count of the most recent event passed to onTouchEvent.
     */
    var pointerCount = 0
        private set

    var isLongPressEnabled: Boolean
        get() = gestureDetector.isLongpressEnabled
        set(value) {
            gestureDetector.setIsLongpressEnabled(value)
        }

    var isCenterPointAsScalePivotEnabled: Boolean
        get() = scaleRotateDetector.isCenterReferredByScale()
        set(value) {
            scaleRotateDetector.setCenterReferredByScale(value)
        }

    var isCenterPointAsRotatePivotEnabled: Boolean
        get() = scaleRotateDetector.isCenterReferredByRotate()
        set(value) {
            scaleRotateDetector.setCenterReferredByRotate(value)
        }

    /**
     * Array order is dispatch order, so onUp reaches the listener before the scale, tap and hover
     * callbacks for the same event.
     */
    private val detectors = arrayOf<IGestureDetector>(upDetector, scaleRotateDetector, gestureDetector, hoverDetector)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var result = false

        pointerCount = event.pointerCount

        // A plain `or` is used rather than `||`, so every detector still sees the event after an
        // earlier one has returned true.
        detectors.forEach { detector ->
            result = result or detector.onTouchEvent(event)
        }

        return result
    }
}
