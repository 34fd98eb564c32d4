/*
 * Wraps the TraceWrapper begin/end and async trace calls, catching any exception they throw and
 * logging it. The overloads without a tag act only when GProperty.DEBUG or GProperty.DEBUG_TRACE
 * is set, so message lambdas are not evaluated otherwise. Those overloads all pass
 * TRACE_TAG_GRAPHICS, while the overloads taking a tag forward unconditionally. Each traceBegin
 * must be matched by a traceEnd on the same thread, and both trace helpers ensure this with
 * finally.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.addon.os.TraceWrapper

object GTrace {
    private const val TRACE_TAG = "GTrace"

    /**
     * 1L shl 1 evaluates to 2; every switch-checked overload passes it as the tag.
     */
    const val TRACE_TAG_GRAPHICS = 1L shl 1

    @JvmStatic
    fun <T> trace(msgBlock: () -> String = emptyMsgBlock, func: () -> T): T {
        // When both switches are off, func runs directly and msgBlock is never invoked.
        if (!GProperty.DEBUG && !GProperty.DEBUG_TRACE) {
            return func()
        }
        // The finally block ends the section even if func throws, so begin and end stay balanced.
        try {
            traceBegin(msgBlock())
            return func()
        } finally {
            traceEnd()
        }
    }

    @JvmStatic
    fun traceBegin(msgBlock: () -> String = emptyMsgBlock) {
        if (GProperty.DEBUG || GProperty.DEBUG_TRACE) {
            traceBegin(TRACE_TAG_GRAPHICS, msgBlock())
        }
    }

    @JvmStatic
    fun traceEnd() {
        if (GProperty.DEBUG || GProperty.DEBUG_TRACE) {
            traceEnd(TRACE_TAG_GRAPHICS)
        }
    }

    @JvmStatic
    fun asyncTraceBegin(msg: String?, cookie: Int) {
        if (GProperty.DEBUG || GProperty.DEBUG_TRACE) {
            asyncTraceBegin(TRACE_TAG_GRAPHICS, msg, cookie)
        }
    }

    @JvmStatic
    fun asyncTraceEnd(msg: String?, cookie: Int) {
        if (GProperty.DEBUG || GProperty.DEBUG_TRACE) {
            asyncTraceEnd(TRACE_TAG_GRAPHICS, msg, cookie)
        }
    }

    @JvmStatic
    fun traceBegin(msg: String?) {
        if (GProperty.DEBUG || GProperty.DEBUG_TRACE) {
            traceBegin(TRACE_TAG_GRAPHICS, msg)
        }
    }

    /**
     * 带 tag 的版本不检查调试开关，直接调用 TraceWrapper。
     */
    @JvmStatic
    fun asyncTraceBegin(tag: Long, msg: String?, cookie: Int) {
        try {
            TraceWrapper.asyncTraceBegin(tag, msg, cookie)
        } catch (e: Exception) {
            GLog.e(TRACE_TAG, "asyncTraceBegin, e:", e)
        }
    }

    @JvmStatic
    fun asyncTraceEnd(tag: Long, msg: String?, cookie: Int) {
        try {
            TraceWrapper.asyncTraceEnd(tag, msg, cookie)
        } catch (e: Exception) {
            GLog.e(TRACE_TAG, "asyncTraceEnd, e:", e)
        }
    }

    @JvmStatic
    fun traceBegin(tag: Long, msg: String?) {
        try {
            TraceWrapper.traceBegin(tag, msg)
        } catch (e: Exception) {
            GLog.e(TRACE_TAG, "traceBegin, e:", e)
        }
    }

    @JvmStatic
    fun traceEnd(tag: Long) {
        try {
            TraceWrapper.traceEnd(tag)
        } catch (e: Exception) {
            GLog.e(TRACE_TAG, "traceEnd, e:", e)
        }
    }

    @JvmStatic
    fun <T> trace(msg: String?, func: () -> T): T {
        // Unlike the lambda overload, this one has no fast path; traceBegin(msg) and traceEnd()
        // each check the switches themselves.
        try {
            traceBegin(msg)
            return func()
        } finally {
            traceEnd()
        }
    }

    /**
     * 返回异常描述及最多 maxLines 行调用栈。
     */
    @JvmStatic
    fun getStackTrace(maxLines: Int, cause: Throwable?): String? {
        val throwableMsg = "$cause"
        val stackLog = cause?.stackTrace
        // Returns an empty string rather than just the message when cause is null, has no frames,
        // or maxLines is zero or negative.
        if (stackLog.isNullOrEmpty() || maxLines <= 0) return ""
        val builder = StringBuilder(throwableMsg)
        for ((index, ste) in stackLog.withIndex()) {
            builder.append("\n")
            builder.append(ste)
            // Stops once maxLines frames are appended. For example, with maxLines 3 and 10 frames,
            // only frames 0 to 2 follow the message.
            if (index + 1 >= maxLines) break
        }
        return builder.toString()
    }
}
