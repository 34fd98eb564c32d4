/*
 * Turns touch events into timeline zoom callbacks for a two-finger pinch. onTouchEvent passes
 * events to a ScaleRotateDetector, which calls back into this class. onScaleRotateBegin resets
 * state, and onScaleRotate picks a direction from the first nonzero change in the detector's
 * deltaScaleDistance. After that it reports steps to the OnZoomListener once they pass a pixel
 * threshold, limiting how fast the averaged step velocity can rise. onScaleRotateEnd, or a third
 * finger, ends the zoom with onZoomEnd; pinchState and gestureEnded carry the phase between calls
 * until the next ACTION_DOWN, or a pointer down after the end, resets them.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.content.Context
import android.view.MotionEvent
import com.oplus.aiunit.vision.MovingAverage
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.ui.view.ScaleRotateDetector
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.abs
import kotlin.math.sign

class TimelinePinchController(context: Context, zoomListener: OnZoomListener) :
    ScaleRotateDetector.OnScaleRotateGestureListener {

    companion object {
        private const val TAG = "TimelinePinchController"

        /**
         * NONE means no pinch has begun; NORMAL means the detector has begun but no direction is
         * chosen yet; IN and OUT mean zooming in that direction.
         */
        private const val PINCH_NONE = -1
        private const val PINCH_SCALE_NORMAL = 0
        private const val PINCH_SCALE_IN = 1
        private const val PINCH_SCALE_OUT = 2

        private const val PINCH_FINISHED = 3
        private const val VELOCITY_TRACK_COUNT = 3
    }

    interface OnZoomListener {
        fun onZoomBegin(x: Int, y: Int, zoomIn: Boolean): Boolean
        fun onZooming(scaleDistance: Float, diffDistance: Float)
        fun onZoomEnd(scaleDistance: Float, velocity: Float, zoomIn: Boolean)
    }

    /**
     * Both caps are in pixels per millisecond, per millisecond; with the debug config they come
     * from shared preferences, fall back to the resource value, and are read again at each gesture
     * begin.
     */
    private var zoomOutAccelerationMax = if (TimelineUtils.DEBUG_ANIMATION_CONFIG) {
        SPUtils.getFloat(
            context, "pref_timeline_animation_debug", "ZOOM_OUT_ACCELERATION_MAX",
            context.resources.getFloat(R.dimen.zoom_out_acceleration_max)
        )
    } else {
        context.resources.getFloat(R.dimen.zoom_out_acceleration_max)
    }
    private var zoomInAccelerationMax = if (TimelineUtils.DEBUG_ANIMATION_CONFIG) {
        SPUtils.getFloat(
            context, "pref_timeline_animation_debug", "ZOOM_IN_ACCELERATION_MAX",
            context.resources.getFloat(R.dimen.zoom_in_acceleration_max)
        )
    } else {
        context.resources.getFloat(R.dimen.zoom_in_acceleration_max)
    }
    private val updateDistanceThreshold: Int by lazy {
        context.resources.getDimensionPixelSize(
            com.oplus.gallery.basebiz.R.dimen.base_timeline_pinch_update_distance_threshold
        )
    }

    /**
     * Detector distance at the last reported step; each new step is measured from this value.
     */
    private var lastScaleDistance = 0f
    private var pinchState = PINCH_NONE
    private var lastUpdateTime: Long = 0L
    var zoomListener = zoomListener
    /**
     * Set by onScaleRotateEnd so that later onScaleRotate calls are ignored until onTouchEvent
     * clears it.
     */
    private var gestureEnded = false

    private val scaleDetector = ScaleRotateDetector(this)
    /**
     * Holds the last three step velocities; the code edits values and sum directly, so every
     * change to one must also change the other.
     */
    private val velocityTracker = MovingAverage(VELOCITY_TRACK_COUNT)

    val isZooming: Boolean
        get() = isZoomIn || isZoomOut

    val isZoomIn: Boolean
        get() = pinchState == PINCH_SCALE_IN

    val isZoomOut: Boolean
        get() = pinchState == PINCH_SCALE_OUT

    val isPinchFinished: Boolean
        get() = pinchState == PINCH_FINISHED

    val isPinching: Boolean
        get() = pinchState != PINCH_NONE

    override fun onScaleRotate(
        focusX: Float,
        focusY: Float,
        spanX: Float,
        spanY: Float,
        spanDeltaX: Float,
        spanDeltaY: Float,
        detector: ScaleRotateDetector
    ): Boolean {
        if (gestureEnded) {
            return false
        }

        val zoomDiamondDistance = detector.deltaScaleDistance
        if (GProperty.DEBUG_STEPLESS) {
            GLog.d(
                TAG,
                "onScaleRotate zoomDis=$zoomDiamondDistance lastDis=$lastScaleDistance pinchState=$pinchState"
            )
        }
        // In NORMAL a zero change keeps waiting, and the first nonzero change fixes the direction
        // before onZoomBegin is called.
        when (pinchState) {
            PINCH_SCALE_NORMAL -> {
                val diff = zoomDiamondDistance - lastScaleDistance
                pinchState = when {
                    diff > 0 -> PINCH_SCALE_IN
                    diff < 0 -> PINCH_SCALE_OUT
                    else -> return true
                }
                lastScaleDistance = zoomDiamondDistance
                val result = zoomListener.onZoomBegin(focusX.toInt(), focusY.toInt(), isZoomIn)
                velocityTracker.values.clear()
                velocityTracker.sum = 0f
                // A refused begin goes back to NORMAL so that the next event tries again, measured
                // from the distance just stored.
                if (!result) {
                    pinchState = PINCH_SCALE_NORMAL
                }
            }
            PINCH_FINISHED -> {
            }
            else -> {
                // This branch also handles PINCH_NONE, which returns here without any action.
                if (!isZooming) {
                    return true
                }

                var diffDistance = zoomDiamondDistance - lastScaleDistance
                // With a threshold of 10 px, a change of 6 is skipped; lastScaleDistance stays
                // put, so small moves add up until one passes 10.
                if (abs(diffDistance) < updateDistanceThreshold) {
                    return true
                }

                // The direction may flip in the middle of a pinch when the distance turns back.
                pinchState = when {
                    diffDistance > 0 -> PINCH_SCALE_IN
                    diffDistance < 0 -> PINCH_SCALE_OUT
                    else -> return true
                }

                val curTime = System.currentTimeMillis()
                // The floor of 1 ms prevents a division by zero when two steps fall in the same
                // millisecond.
                val interval = (curTime - lastUpdateTime).coerceAtLeast(1)
                val intervalFloat = interval.toFloat()
                var velocity = abs(diffDistance) / intervalFloat
                val lastVelocity = velocityTracker.average()
                // Average the tracker would hold once this velocity replaces its oldest entry
                var newAverage = velocity
                // Example: values [2, 3, 4], sum 9, new velocity 6 gives (9 - 2 + 6) / 3 = 4.33;
                // with a single entry [2], it gives 6.
                if (velocityTracker.values.size != 0) {
                    newAverage = (velocityTracker.sum - velocityTracker.values.first + newAverage) /
                        velocityTracker.values.size
                }
                val acceleration = (newAverage - lastVelocity) / intervalFloat
                val accelerationMax = if (isZoomOut) {
                    zoomOutAccelerationMax
                } else {
                    zoomInAccelerationMax
                }
                // Example: lastVelocity 1, cap 0.01, interval 16 ms gives a velocity of 1.16 and a
                // step of ±18.56 px; lastScaleDistance still moves to the real distance, so the
                // cut part is never reported.
                if (acceleration > accelerationMax) {
                    // 限制加速度的最大值
                    velocity = lastVelocity + accelerationMax * intervalFloat
                    diffDistance = sign(diffDistance) * (velocity * intervalFloat)
                    GLog.d(TAG) {
                        "onScaleRotate > after reduce velocity:$velocity diffDistance:$diffDistance"
                    }
                }
                // The capped velocity is stored, and the oldest entry beyond three is dropped, so
                // sum always matches values.
                velocityTracker.sum += velocity
                velocityTracker.values.addLast(velocity)
                if (velocityTracker.values.size > VELOCITY_TRACK_COUNT) {
                    velocityTracker.sum -= velocityTracker.values.removeFirst()
                }
                // The listener gets the full detector distance along with the step, which may be
                // capped.
                zoomListener.onZooming(zoomDiamondDistance, diffDistance)
                lastUpdateTime = curTime
                lastScaleDistance = zoomDiamondDistance
            }
        }
        return true
    }

    override fun onScaleRotateBegin(
        focusX: Float,
        focusY: Float,
        spanX: Float,
        spanY: Float,
        spanDeltaX: Float,
        spanDeltaY: Float,
        detector: ScaleRotateDetector
    ): Boolean {
        pinchState = PINCH_SCALE_NORMAL
        // The first step's interval is measured from the gesture start.
        lastUpdateTime = System.currentTimeMillis()
        lastScaleDistance = 0f
        velocityTracker.values.clear()
        velocityTracker.sum = 0f
        if (TimelineUtils.DEBUG_ANIMATION_CONFIG) {
            zoomOutAccelerationMax = SPUtils.getFloat(
                ContextGetter.context, "pref_timeline_animation_debug", "ZOOM_OUT_ACCELERATION_MAX",
                ContextGetter.context.resources.getFloat(R.dimen.zoom_out_acceleration_max)
            )
            zoomInAccelerationMax = SPUtils.getFloat(
                ContextGetter.context, "pref_timeline_animation_debug", "ZOOM_IN_ACCELERATION_MAX",
                ContextGetter.context.resources.getFloat(R.dimen.zoom_in_acceleration_max)
            )
        }
        return true
    }

    override fun onScaleRotateEnd(
        focusX: Float,
        focusY: Float,
        spanX: Float,
        spanY: Float,
        spanDeltaX: Float,
        spanDeltaY: Float,
        detector: ScaleRotateDetector
    ): Boolean {
        // The end velocity is the averaged velocity, and it is sent only if a direction was
        // chosen.
        if (isZooming) {
            val zoomDiamondDistance = detector.deltaScaleDistance
            zoomListener.onZoomEnd(zoomDiamondDistance, velocityTracker.average(), isZoomIn)
        }
        pinchState = PINCH_FINISHED
        gestureEnded = true
        return true
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        // A new gesture starts on the first finger down, or on a new finger after a pinch has
        // ended.
        if (event.action == MotionEvent.ACTION_DOWN ||
            (gestureEnded && event.action == MotionEvent.ACTION_POINTER_DOWN)
        ) {
            pinchState = PINCH_NONE
            gestureEnded = false
        }
        // With a third finger the zoom ends at zero velocity, and the event never reaches the
        // detector. The distance is clamped to the zoom side: zooming out with -40 gives 40, and
        // zooming in with -15 gives 0.
        if (event.pointerCount > 2) {
            if (isZooming) {
                val deltaScaleDistance = scaleDetector.deltaScaleDistance
                zoomListener.onZoomEnd(
                    when (pinchState) {
                        PINCH_SCALE_IN -> deltaScaleDistance.coerceAtLeast(0f)
                        PINCH_SCALE_OUT -> abs(deltaScaleDistance.coerceAtMost(0f))
                        else -> 0f
                    },
                    0f,
                    isZoomIn
                )
            }
            pinchState = PINCH_FINISHED

            GLog.d(TAG) {
                "onTouchEvent pointerCount:${event.pointerCount} > max:2"
            }
            return true
        }
        // The event counts as handled in every pinch state except NONE, even when the detector
        // returns false.
        return scaleDetector.onTouchEvent(event) || isPinching || isPinchFinished
    }
}
