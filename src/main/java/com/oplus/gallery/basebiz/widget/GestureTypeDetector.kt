/*
 * Classifies touch gestures by passing events through a GestureDetector and keeping the last
 * recognised type, which onTouchEvent returns after each event. A confirmed single tap or a long
 * press also calls the optional gestureListener with a copy of the event relabelled as ACTION_UP
 * or ACTION_MOVE. The isHandlingTouch flag stops re-entry: events fed back into onTouchEvent while
 * the detector or the listener is running are ignored, and the current type is returned.
 */
package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import com.oplus.gallery.foundation.util.debug.GLog

class GestureTypeDetector(context: Context, private val gestureListener: ((GestureType, MotionEvent) -> Unit)? = null) {
    /**
     * True while the detector or gestureListener is running; onTouchEvent skips any event that
     * arrives then.
     */
    private var isHandlingTouch = false
    /**
     * Holds the most recent classification; each down event resets it to NULL.
     */
    private var gestureType: GestureType = GestureType.NULL
    /**
     * Created lazily on the first event that reaches onTouchEvent.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                debugPrint("OnGestureListener, onDown", e)
                gestureType = GestureType.NULL
                return false
            }

            override fun onShowPress(e: MotionEvent) {
                debugPrint("OnGestureListener, onShowPress", e)
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                debugPrint("OnGestureListener, onSingleTapUp", e)
                gestureType = GestureType.TAP
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                debugPrint("OnGestureListener, onDoubleTapEvent", e)
                // Called for the down, move and up events inside a double tap, so the type stays
                // DOUBLE_TAP throughout.
                gestureType = GestureType.DOUBLE_TAP
                return false
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                debugPrint("OnGestureListener, onSingleTapConfirmed", e)
                gestureType = GestureType.SINGLE_TAP
                // Set so that a listener calling onTouchEvent during the callback gets the current
                // type back and changes nothing.
                isHandlingTouch = true
                // Works on an obtained copy, so the detector's event is never modified; the copy
                // is recycled once the listener returns.
                MotionEvent.obtain(e).run {
                    action = MotionEvent.ACTION_UP
                    gestureListener?.invoke(gestureType, this)
                    recycle()
                }
                isHandlingTouch = false
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                debugPrint("OnGestureListener, onLongPress", e)
                gestureType = GestureType.LONG_PRESS
                isHandlingTouch = true
                MotionEvent.obtain(e).run {
                    // The long-press copy is delivered as ACTION_MOVE, while the confirmed-tap
                    // copy is delivered as ACTION_UP.
                    action = MotionEvent.ACTION_MOVE
                    gestureListener?.invoke(gestureType, this)
                    isHandlingTouch = false
                    recycle()
                }
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // e1 can be null, in which case debugPrint logs the action as -1.
                debugPrint("OnGestureListener, onScroll", e1)
                gestureType = GestureType.SCROLL
                return false
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                debugPrint("OnGestureListener, onFling", e1)
                gestureType = GestureType.FLING
                return false
            }
        })
    }

    private fun debugPrint(extra: String, event: MotionEvent?) {
        GLog.v(
            TAG,
            "$extra event=${MotionEvent.actionToString(event?.action ?: -1)} type=$gestureType"
        )
    }


    /**
     * A null event, or one that arrives while a callback is running, leaves the state unchanged
     * and returns the last type.
     */
    fun onTouchEvent(event: MotionEvent?): GestureType {
        event ?: return gestureType
        if (isHandlingTouch) {
            return gestureType
        }
        isHandlingTouch = true
        // The detector's return value is ignored; the result is read from gestureType, which the
        // callbacks set.
        gestureDetector.onTouchEvent(event)
        isHandlingTouch = false
        return gestureType
    }

    companion object {
        private const val TAG = "GestureTypeDetector"
    }
}
