/*
 * Tracks the first two pointers of a touch sequence and reports a begin/update/end gesture. Each
 * report carries a scale relative to the distance when the second pointer went down and a rotation
 * in degrees from that moment's angle. Every event first refreshes firstPointer, secondPointer and
 * pointerCenter, then the masked action decides which callback runs through dispatchGesture. Pivot
 * and centre come from pointerCenter or the first pointer, depending on the two flags.
 */
package com.oplus.gallery.gesture

import android.graphics.PointF
import android.view.MotionEvent
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.gallery.photopager.Debugger
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Reports scale and rotation of the first two pointers, relative to their state
 * when the second pointer went down.
 */
class ScaleRotateDetector(private val onScaleRotateListener: OnScaleRotateListener) : IGestureDetector {
    /**
     * initialAngle and initialDistance are set only when the second pointer goes down and form the
     * baseline for every later report.
     */
    private var initialAngle = 0f
    private var initialDistance = 0f
    /**
     * Public and NaN until a touch arrives; with one pointer it equals that pointer.
     */
    val pointerCenter = PointF(Float.NaN, Float.NaN)
    private val firstPointer = PointF(Float.NaN, Float.NaN)
    private val secondPointer = PointF(Float.NaN, Float.NaN)

    private var pointerCount = 0

    private var angle = 0f
    private var distance = 0f

    /**
     * Holds the distance before the latest updateDistance call and is the divisor of
     * deltaScaleFactor.
     */
    private var previousDistance = 0f

    /**
     * Step scale since the previous update: for example, a distance of 120 after 100 gives 1.2;
     * the value is floored at EMPTY_SCALE_FACTOR.
     */
    val deltaScaleFactor: Float
        get() = (distance / previousDistance).coerceAtLeast(EMPTY_SCALE_FACTOR)

    /**
     * When true, dispatched pivots use pointerCenter; when false, they use the first pointer.
     */
    private var centerReferredByScale = true
    private var centerReferredByRotate = true

    internal fun setCenterReferredByScale(centerReferredByScale: Boolean) {
        this.centerReferredByScale = centerReferredByScale
    }

    internal fun isCenterReferredByScale(): Boolean {
        return this.centerReferredByScale
    }

    internal fun setCenterReferredByRotate(centerReferredByRotate: Boolean) {
        this.centerReferredByRotate = centerReferredByRotate
    }

    internal fun isCenterReferredByRotate(): Boolean {
        return this.centerReferredByRotate
    }

    interface OnScaleRotateListener {
        fun onScaleRotateBegin(scale: Float, pivotX: Float, pivotY: Float, degree: Float, centerX: Float, centerY: Float, detector: ScaleRotateDetector): Boolean
        fun onScaleRotate(scale: Float, pivotX: Float, pivotY: Float, degree: Float, centerX: Float, centerY: Float, detector: ScaleRotateDetector): Boolean
        fun onScaleRotateEnd(scale: Float, pivotX: Float, pivotY: Float, degree: Float, centerX: Float, centerY: Float, detector: ScaleRotateDetector): Boolean
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event's own pointer count drives every branch below, including the pointer that is
        // going up or down in this event.
        pointerCount = event.pointerCount
        // on ACTION_CANCEL the pointer positions keep their last values and only a log is written
        if (event.action == MotionEvent.ACTION_CANCEL) {
            Debugger.d(TAG) { "onTouchEvent: ACTION_CANCEL, event=$event" }
        } else {
            if (pointerCount == 1) {
                firstPointer.x = event.getX(/*pointerIndex = */0)
                firstPointer.y = event.getY(/*pointerIndex = */0)
                secondPointer.x = Float.NaN
                secondPointer.y = Float.NaN
                pointerCenter.x = firstPointer.x
                pointerCenter.y = firstPointer.y
            } else if (pointerCount >= 2) {
                firstPointer.x = event.getX(/*pointerIndex = */0)
                firstPointer.y = event.getY(/*pointerIndex = */0)
                secondPointer.x = event.getX(/*pointerIndex = */1)
                secondPointer.y = event.getY(/*pointerIndex = */1)
                // The centre is derived from both pointers' coordinates via
                // CommonMathUtils.divideAndOffset.
                pointerCenter.x = CommonMathUtils.divideAndOffset(secondPointer.x, firstPointer.x, 2f, firstPointer.x)
                pointerCenter.y = CommonMathUtils.divideAndOffset(secondPointer.y, firstPointer.y, 2f, firstPointer.y)
            } else {
                firstPointer.x = Float.NaN
                firstPointer.y = Float.NaN
                secondPointer.x = Float.NaN
                secondPointer.y = Float.NaN
                pointerCenter.x = Float.NaN
                pointerCenter.y = Float.NaN
            }
        }
        // Masking is needed so POINTER_DOWN/POINTER_UP match whatever pointer index is encoded in
        // the action.
        val actionMasked = event.action and MotionEvent.ACTION_MASK
        return when (actionMasked) {
            MotionEvent.ACTION_UP -> {
                pointerCount = 0
                firstPointer.x = Float.NaN
                firstPointer.y = Float.NaN
                secondPointer.x = Float.NaN
                secondPointer.y = Float.NaN
                /* intentional return */true
            }

            MotionEvent.ACTION_DOWN -> {
                /* intentional return */true
            }

            // A count of 2 means this event added the second pointer. The distance and angle
            // become the baseline, so the begin callback gets scale 1 and degree 0. Example:
            // pointers at (0,0) and (30,40) give distance 50. A third pointer leaves the baseline
            // unchanged and returns false.
            MotionEvent.ACTION_POINTER_DOWN -> {
                /* intentional return */if (pointerCount == 2) {
                    distance = sqrt(((secondPointer.x - firstPointer.x) * (secondPointer.x - firstPointer.x) +
                            (secondPointer.y - firstPointer.y) * (secondPointer.y - firstPointer.y)).toDouble()).toFloat()
                    initialDistance = distance
                    previousDistance = distance
                    angle = atan2(secondPointer.y - firstPointer.y, secondPointer.x - firstPointer.x)
                    initialAngle = angle
                    dispatchGesture(STATE_BEGIN)
                } else if (pointerCount > 2) {
                    // intentional do nothing
                    false
                } else {
                    true
                }
            }

            // Recomputes the gesture from pointer indices 0 and 1 and reports an update. Example:
            // with the baseline at 50, a distance of 100 gives scale 2.0, and turning the pointer
            // line by π/2 radians gives degree 90.
            MotionEvent.ACTION_MOVE -> {
                /* intentional return */if (pointerCount >= 2) {
                    updateDistance()
                    updateAngle()
                    dispatchGesture(STATE_UPDATE)
                } else if (pointerCount > 2) {
                    // intentional do nothing
                    false
                } else {
                    true
                }
            }

            // The pointer block above is skipped on cancel, so the end callback uses positions
            // from the previous event. End is reported only with exactly two pointers, and its
            // result is returned.
            MotionEvent.ACTION_CANCEL -> {
                var result = true
                if (pointerCount == 2) {
                    updateDistance()
                    updateAngle()
                    result = dispatchGesture(STATE_END)
                }
                pointerCount = 0
                firstPointer.x = Float.NaN
                firstPointer.y = Float.NaN
                secondPointer.x = Float.NaN
                secondPointer.y = Float.NaN
                /* intentional return */result
            }

            // The lifting pointer is still counted and positioned here, so a count of 2 ends the
            // gesture with its last coordinates. Lifting one of three pointers returns false and
            // sends no end.
            MotionEvent.ACTION_POINTER_UP -> {
                /* intentional return */if (pointerCount == 2) {
                    updateDistance()
                    updateAngle()
                    dispatchGesture(STATE_END)
                } else if (pointerCount > 2) {
                    // intentional do nothing
                    false
                } else {
                    true
                }
            }

            else -> {
                /* intentional return */false
            }
        }
    }

    /**
     * atan2 yields radians in (-π, π], measured from the first pointer to the second.
     */
    private fun updateAngle() {
        angle = atan2(secondPointer.y - firstPointer.y, secondPointer.x - firstPointer.x)
    }

    /**
     * The old distance is shifted into previousDistance first, so deltaScaleFactor always compares
     * consecutive updates.
     */
    private fun updateDistance() {
        previousDistance = distance
        distance = sqrt(((secondPointer.x - firstPointer.x) * (secondPointer.x - firstPointer.x) +
                (secondPointer.y - firstPointer.y) * (secondPointer.y - firstPointer.y)).toDouble()).toFloat()
    }

    /**
     * Picks the listener function for the state and invokes it. Scale is distance /
     * initialDistance with a floor, and degree is the angle change converted from radians. Pivot
     * and centre follow their flags independently. An unknown state calls a lambda that returns
     * false.
     */
    private fun dispatchGesture(state: Int): Boolean = when (state) {
        STATE_BEGIN -> onScaleRotateListener::onScaleRotateBegin
        STATE_UPDATE -> onScaleRotateListener::onScaleRotate
        STATE_END -> onScaleRotateListener::onScaleRotateEnd
        else -> ({ _: Float, _: Float, _: Float, _: Float, _: Float, _: Float, _: ScaleRotateDetector -> false })
    }(
        /* scaleFactor = */(distance / initialDistance).coerceAtLeast(EMPTY_SCALE_FACTOR),
        /* pivotX = */(if (centerReferredByScale) pointerCenter.x else firstPointer.x),
        /* pivotY = */(if (centerReferredByScale) pointerCenter.y else firstPointer.y),
        /* degree = */Math.toDegrees((angle - initialAngle).toDouble()).toFloat(),
        /* centerX = */(if (centerReferredByRotate) pointerCenter.x else firstPointer.x),
        /* centerY = */(if (centerReferredByRotate) pointerCenter.y else firstPointer.y),
        /* detector = */this
    )

    companion object {
        private const val TAG = "ScaleRotateDetector"
        private const val STATE_BEGIN = 1
        private const val STATE_UPDATE = 2
        private const val STATE_END = 3

        // Lower bound for both scale values: pinching the pointers together to distance 0 reports
        // 0.01, not 0.
        private const val EMPTY_SCALE_FACTOR = 0.01f
    }
}
