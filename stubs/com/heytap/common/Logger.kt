// Stand-in for the network SDK's logger: writes to android.util.Log from the set level up; a log
// hook may take a message instead (it returns true to consume it).
package com.heytap.common

import android.util.Log

class Logger @JvmOverloads constructor(var level: LogLevel = LogLevel.LEVEL_WARNING, val tagPrefix: String = "") {

    interface ILogHook {
        fun v(tag: String, format: String, throwable: Throwable?, vararg obj: Any?): Boolean
        fun d(tag: String, format: String, throwable: Throwable?, vararg obj: Any?): Boolean
        fun i(tag: String, format: String, throwable: Throwable?, vararg obj: Any?): Boolean
        fun w(tag: String, format: String, throwable: Throwable?, vararg obj: Any?): Boolean
        fun e(tag: String, format: String, throwable: Throwable?, vararg obj: Any?): Boolean
    }

    @get:JvmName("logHookGet")
    @set:JvmName("logHookSet")
    var logHook: ILogHook? = null

    fun setLogHook(hook: ILogHook?) {
        logHook = hook
    }

    private fun enabled(at: LogLevel) = at.ordinal >= level.ordinal && level != LogLevel.LEVEL_NONE

    private fun text(format: String, obj: Array<out Any?>): String =
        if (obj.isEmpty()) format else runCatching { String.format(format, *obj) }.getOrDefault(format)

    @JvmOverloads
    fun v(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logHook?.v(tag, format, throwable, *obj) == true || !enabled(LogLevel.LEVEL_VERBOSE)) return
        Log.v(tagPrefix + tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun d(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logHook?.d(tag, format, throwable, *obj) == true || !enabled(LogLevel.LEVEL_DEBUG)) return
        Log.d(tagPrefix + tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun i(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logHook?.i(tag, format, throwable, *obj) == true || !enabled(LogLevel.LEVEL_INFO)) return
        Log.i(tagPrefix + tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun w(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logHook?.w(tag, format, throwable, *obj) == true || !enabled(LogLevel.LEVEL_WARNING)) return
        Log.w(tagPrefix + tag, text(format, obj), throwable)
    }

    @JvmOverloads
    fun e(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logHook?.e(tag, format, throwable, *obj) == true || !enabled(LogLevel.LEVEL_ERROR)) return
        Log.e(tagPrefix + tag, text(format, obj), throwable)
    }
}
