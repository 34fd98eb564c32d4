/*
 * Turns a held touch into a long press. After the listener's long-press timeout, it marks the
 * gesture type, logs the touch, and then dispatches the event to the callback on the UI
 * dispatcher.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import com.oplus.gallery.basebiz.widget.GestureType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSInterceptTouchEventListener
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LongPressDelayCoroutine(
    private val listener: PhotoLnSInterceptTouchEventListener,
    private val event: MotionEvent,
    private val function: (MotionEvent) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this wait, delay throws and none of the steps below
        // run.
        delay(PhotoLnSInterceptTouchEventListener.longPressTimeoutMs)
        // The gesture type is set before logging, so the log line reports LONG_PRESS.
        listener.gestureType = GestureType.LONG_PRESS
        GLog.d("PhotoLnSInterceptTouchEventListener") {
            ProcessTouchEventLog(listener, event).invoke()
        }
        // withContext suspends here until the callback, wrapped in ListenerDispatchCoroutine,
        // returns on the UI dispatcher's immediate context.
        withContext(Dispatchers.UI.immediate, ListenerDispatchCoroutine(function, event))
    }
}
