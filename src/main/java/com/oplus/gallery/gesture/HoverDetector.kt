/*
 * Turns touch events into hover callbacks: down and move report the position, while up, cancel and
 * outside report a leave. Any other action returns false.
 */
package com.oplus.gallery.gesture

import android.view.MotionEvent

class HoverDetector(private val onHoverListener: OnHoverListener) : IGestureDetector {
    interface OnHoverListener {
        fun onHover(x: Float, y: Float): Boolean
        fun onHoverLeave(x: Float, y: Float): Boolean
    }

    /**
     * The raw action is compared without masking, so secondary-pointer down/up events fall into
     * else and return false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = when (event.action) {
        MotionEvent.ACTION_UP -> {
            onHoverListener.onHoverLeave(event.x, event.y)
        }

        MotionEvent.ACTION_CANCEL,
        MotionEvent.ACTION_OUTSIDE -> {
            onHoverListener.onHoverLeave(event.x, event.y)
        }

        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_MOVE -> {
            onHoverListener.onHover(event.x, event.y)
        }

        else -> {
            false
        }
    }
}
