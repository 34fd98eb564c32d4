/*
 * Sends each log line to Logcat at the matching level, made of the message text followed by a
 * short form of the throwable. Like the file channel, it runs msgBlock only when canPrint is true.
 * Formatting and output happen at once on the caller's thread.
 */
package com.oplus.gallery.foundation.util.debug.logger

import android.util.Log

/**
 * 日志通路，输出到 Logcat
 */
class LogcatChannel : IChannel {

    override var canPrint: Boolean = true

    /**
     * Gives the throwable's message and first stack frame, or "" when there is no throwable; it is
     * appended to the text with no separator.
     */
    private fun formatThrowable(throwable: Throwable?): String {
        return throwable?.run { "${message} ${stackTrace.getOrNull(0)}" } ?: ""
    }

    /**
     * The five level methods differ only in which Log method they call.
     */
    override fun v(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        Log.v(tag, StringBuffer(msgBlock()).append(formatThrowable(throwable)).toString())
    }

    override fun d(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        Log.d(tag, StringBuffer(msgBlock()).append(formatThrowable(throwable)).toString())
    }

    override fun i(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        Log.i(tag, StringBuffer(msgBlock()).append(formatThrowable(throwable)).toString())
    }

    override fun w(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        Log.w(tag, StringBuffer(msgBlock()).append(formatThrowable(throwable)).toString())
    }

    override fun e(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        Log.e(tag, StringBuffer(msgBlock()).append(formatThrowable(throwable)).toString())
    }
}
