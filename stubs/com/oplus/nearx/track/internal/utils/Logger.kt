// Stand-in for the tracking SDK's logger: writes to android.util.Log when enabled; a log hook may
// take a message instead (it returns true to consume it).
package com.oplus.nearx.track.internal.utils

import android.util.Log

interface ILogHook {
    fun v(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean
    fun d(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean
    fun i(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean
    fun w(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean
    fun e(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean
}

class Logger(var logHook: ILogHook? = null) {
    /** Debug, info and verbose output is off unless enabled; warnings and errors always go out. */
    var enableDebug: Boolean = false

    private fun text(format: String, obj: Array<out Any>): String =
        if (obj.isEmpty()) format else runCatching { String.format(format, *obj) }.getOrDefault(format)

    @JvmOverloads
    fun v(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        if (logHook?.v(tag, format, throwable, *obj) == true || !enableDebug) return
        Log.v(tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun d(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        if (logHook?.d(tag, format, throwable, *obj) == true || !enableDebug) return
        Log.d(tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun i(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        if (logHook?.i(tag, format, throwable, *obj) == true || !enableDebug) return
        Log.i(tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun w(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        if (logHook?.w(tag, format, throwable, *obj) == true) return
        Log.w(tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun e(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        if (logHook?.e(tag, format, throwable, *obj) == true) return
        Log.e(tag, text(format, obj), throwable)
    }

    /** Core records of the tracking flow (event rules, sampling): always written at info level. */
    fun logCore(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
