/*
 * Formats a debug message with the listener's current custom gesture type and the touch event,
 * built only when invoked.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSInterceptTouchEventListener

class ProcessTouchEventLog(
    private val listener: PhotoLnSInterceptTouchEventListener,
    private val event: MotionEvent,
) : () -> String? {
    override fun invoke(): String? {
        return "[processTouchEvent] customGestureType=".newLogBuilder()
            .append(listener.gestureType).append(" event=").append(event)
            .toString()
    }
}
