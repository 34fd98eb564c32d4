/*
 * Delays showing a loading indicator to avoid flicker. startTiming schedules onLoadingStart after
 * delayMillis on the main looper. endTiming then calls onLoadingSkip if the indicator never
 * appeared, or calls onLoadingEnd no sooner than the minimum time that onLoadingStart returned.
 * Every listener callback runs on the main thread, either directly when already there or through
 * the handler. A repeated startTiming discards pending messages and restarts the delay.
 */
package com.oplus.gallery.foundation.ui.animation

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils

/**
 * 提供 loading 显示的处理方式，避免或者少触发闪烁问题。
 */
class LoadingTimer<Data>(
    private val delayMillis: Long,
    private val listener: LoadingExecuteListener<Data>,
) {

    private var timing = false
    private var loadingStarted = false
    private var startTime: Long = 0
    private var minLoadingTime: Long = 0

    /**
     * Lets cancelTiming return without forcing the lazy Handler to be created.
     */
    private var handlerInitialized: Boolean = false
    private val handler: Lazy<Handler> = lazy {
        handlerInitialized = true
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_LOADING_SKIP -> listener.onLoadingSkip(msg.obj as Data)
                    MSG_LOADING_START -> {
                        loadingStarted = true
                        // The start time and the listener's minimum display time feed the
                        // remaining-time calculation in endTiming.
                        startTime = SystemClock.elapsedRealtime()
                        minLoadingTime = listener.onLoadingStart(msg.obj as Data)
                    }
                    MSG_LOADING_END -> listener.onLoadingEnd(msg.obj as Data)
                    else -> GLog.e(TAG, "initHandler error msg:$msg")
                }
            }
        }
    }

    private val mHandler by handler

    fun startTiming(obj: Data) {
        if (timing) {
            GLog.w(TAG, "startTiming, repeat start and cancel existing timing!")
        }

        timing = true
        // Also drops skip or end messages still pending from an earlier cycle.
        cancelTiming()
        loadingStarted = false
        mHandler.removeMessages(MSG_LOADING_START)

        val startMsg = Message.obtain()
        startMsg.what = MSG_LOADING_START
        startMsg.obj = obj
        mHandler.sendMessageDelayed(startMsg, delayMillis)
    }

    fun endTiming(obj: Data) {
        if (!timing) {
            GLog.w(TAG, "endTiming, no start timing!")
            return
        }

        timing = false
        mHandler.removeMessages(MSG_LOADING_START)
        val endMsg = Message.obtain()
        endMsg.obj = obj
        if (loadingStarted) {
            loadingStarted = false
            // With a minimum time of zero or less, this returns without calling onLoadingEnd.
            if (minLoadingTime <= 0) return
            // With minLoadingTime 500, startTime 1000 and now 1200, remain is 300, so the end is
            // posted 300 ms later.
            val remain = minLoadingTime + startTime - SystemClock.elapsedRealtime()
            mHandler.removeMessages(MSG_LOADING_END)
            endMsg.what = MSG_LOADING_END
            if (remain > 0) {
                mHandler.sendMessageDelayed(endMsg, remain)
            } else if (ThreadUtils.isMainThread()) {
                listener.onLoadingEnd(obj)
            } else {
                mHandler.sendMessage(endMsg)
            }
        } else {
            // The pending start was removed above, so the indicator never shows and onLoadingSkip
            // is delivered instead.
            mHandler.removeMessages(MSG_LOADING_SKIP)
            if (ThreadUtils.isMainThread()) {
                listener.onLoadingSkip(obj)
            } else {
                endMsg.what = MSG_LOADING_SKIP
                mHandler.sendMessage(endMsg)
            }
        }
    }

    fun cancelTiming() {
        if (!handlerInitialized) {
            return
        }

        mHandler.removeMessages(MSG_LOADING_SKIP)
        mHandler.removeMessages(MSG_LOADING_START)
        mHandler.removeMessages(MSG_LOADING_END)
    }

    companion object {
        private const val TAG = "LoadingTimer"

        private const val MSG_LOADING_SKIP = 1
        private const val MSG_LOADING_START = 2
        private const val MSG_LOADING_END = 3
    }
}
