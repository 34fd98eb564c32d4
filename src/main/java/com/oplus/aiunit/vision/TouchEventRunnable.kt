/*
 * Delivers one stored MotionEvent to an InvokeTextView when run, for example after being posted to
 * a queue. Every kind calls onTouchEvent. Kind 1 first logs "secondClick", and kinds other than 0
 * and 1 also call c() when the SDK level is above 33.
 */
package com.oplus.aiunit.vision

import android.os.Build
import android.view.MotionEvent
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.view.InvokeTextView

/**
 * A Runnable that passes a MotionEvent to an InvokeTextView; [kind] selects the variant.
 */
class TouchEventRunnable(
    private val view: InvokeTextView,
    private val event: MotionEvent,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                view.onTouchEvent(event)
            }
            1 -> {
                LogUtils.i("InvokeTextView", "secondClick")
                view.onTouchEvent(event)
            }
            else -> {
                view.onTouchEvent(event)
                if (Build.VERSION.SDK_INT > 33) {
                    view.c()
                }
            }
        }
    }
}
