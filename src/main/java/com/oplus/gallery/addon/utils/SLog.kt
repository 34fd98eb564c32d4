package com.oplus.gallery.addon.utils

import android.util.Log
import com.oplus.aiunit.vision.LogMessageBuilder

internal object SLog {
    /**
     * Prepended to every tag, so all logs from this object share one tag prefix.
     */
    private const val LOG_PREFIX: String = "sysapi-"

    @JvmStatic
    fun e(tag: String, msg: String, e: Throwable? = null) {
        // The throwable text is appended after msg; with no throwable nothing extra is added.
        Log.e("$LOG_PREFIX$tag", LogMessageBuilder.newLogBuilder(msg).append(describeThrowable(e)).toString())
    }

    fun d(tag: String, msg: String, e: Throwable? = null) {
        Log.d("$LOG_PREFIX$tag", LogMessageBuilder.newLogBuilder(msg).append(describeThrowable(e)).toString())
    }

    /**
     * Message and first stack frame of [e], or an empty string when there is no throwable.
     */
    fun describeThrowable(e: Throwable?): String {
        return e?.let { "${it.message} ${it.stackTrace.getOrNull(0)}" } ?: ""
    }
}
