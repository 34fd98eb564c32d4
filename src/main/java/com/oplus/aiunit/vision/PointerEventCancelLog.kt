package com.oplus.aiunit.vision

import android.view.MotionEvent

/**
 * Builds, on invocation, the log line for a cancel event in confirmPointerPosition, appending the
 * MotionEvent's string form.
 */
class PointerEventCancelLog(
    private val event: MotionEvent,
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[confirmPointerPosition] cancel event return, event: ")
            .append(event).toString()
    }
}
