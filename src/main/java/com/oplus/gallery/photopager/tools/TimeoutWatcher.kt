/*
 * Schedules timeout callbacks for each event on an asynchronous Handler bound to the main looper.
 * Each message carries its event as obj, so pending triggers can be cancelled by event.
 */
package com.oplus.gallery.photopager.tools

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 超时监测者，辅助触发超时事件，默认使用Looper.getMainLooper()
 */
internal class TimeoutWatcher<T : Any>(internal val timeoutCallback: TimeoutCallback<T>) {

    companion object {
        private const val TAG = "TimeoutWatcher"
    }

    private val handler = Handler.createAsync(Looper.getMainLooper())

    internal fun addTimeoutTrigger(event: T, timeout: Long) {
        // Setting obj to the event lets removeTimeoutTrigger find this message; onTimeout runs on
        // the main thread after timeout milliseconds.
        handler.sendMessageDelayed(Message.obtain(handler) { timeoutCallback.onTimeout(event) }.apply { obj = event }, timeout)
    }

    internal fun removeTimeoutTrigger(event: T) {
        // Drops every pending trigger whose obj is this same event instance; an event with nothing
        // pending is a no-op.
        handler.removeCallbacksAndMessages(event)
    }


    fun interface TimeoutCallback<T> {
        /**
         * 超时事件的回调方法
         *
         */
        fun onTimeout(event: T)
    }
}
