/*
 * Reports the end of a touch sequence: ACTION_UP or ACTION_CANCEL goes to onUp, and its result is
 * returned. Every other action returns false without a call.
 */
package com.oplus.gallery.gesture

import android.view.MotionEvent

class UpDetector(private val onUpListener: OnUpListener) : IGestureDetector {
    interface OnUpListener {
        fun onUp(event: MotionEvent): Boolean
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = when (event.action) {
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onUpListener.onUp(event)
        else -> false
    }
}
