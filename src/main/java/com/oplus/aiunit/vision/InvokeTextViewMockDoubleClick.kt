/*
 * Fakes a double tap at one point on an InvokeTextView using four synthetic touch events. The
 * first down is delivered at once. The up, second down and second up are posted on the view's
 * delay handler 10, 60 and 70 ms later. Each posted event is wrapped in a TouchEventRunnable with
 * index 0, 1 or 2.
 */
package com.oplus.aiunit.vision

import android.os.SystemClock
import android.view.MotionEvent

import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.view.InvokeTextView

/**
 * 模拟双击
 *
 */
class InvokeTextViewMockDoubleClick(private val view: InvokeTextView, private val eventX: Float, private val eventY: Float) : Runnable {
    override fun run() {
        LogUtils.d("InvokeTextView", "mockDoubleClick start")
        // If the view has no attached window, no event is created or sent.
        if (!view.isWindowAttached) {
            LogUtils.e("InvokeTextView", "not attach window")
            return
        }

        LogUtils.d("InvokeTextView", "event x = $eventX, event y = $eventY")
        // The timestamps track the post delays: down at start, up at start+10, second down at
        // start+60, second up at start+70.
        val start = SystemClock.uptimeMillis()
        var end = start
        // The first down is dispatched synchronously, with meta state 0.
        view.onTouchEvent(MotionEvent.obtain(end, end, MotionEvent.ACTION_DOWN, eventX, eventY, 0))
        end += 10L
        val event = MotionEvent.obtain(end, end, MotionEvent.ACTION_UP, eventX, eventY, 0)
        view.delayHandler.postDelayed(TouchEventRunnable(view, event, 0), 10L)
        end += 50L
        val event2 = MotionEvent.obtain(end, end, MotionEvent.ACTION_DOWN, eventX, eventY, 0)
        view.delayHandler.postDelayed(TouchEventRunnable(view, event2, 1), 60L)
        end += 10L
        val event3 = MotionEvent.obtain(end, end, MotionEvent.ACTION_UP, eventX, eventY, 0)
        view.delayHandler.postDelayed(TouchEventRunnable(view, event3, 2), 70L)
    }
}
