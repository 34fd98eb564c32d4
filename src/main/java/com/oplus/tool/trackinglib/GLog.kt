/*
 * Routes log calls through a switchable level object that decides which calls reach
 * android.util.Log. Each static method passes its arguments to the current logLevel, which starts
 * as Release and is replaced by changeLogImpl. A throwable is turned into its message and first
 * stack frame and added to the end of the message text.
 */
package com.oplus.tool.trackinglib

import android.util.Log

object GLog {
    /**
     * Debug forwards all five levels, Release only errors and warnings, and LogNone overrides
     * nothing, so every call falls to the interface's empty defaults.
     */
    enum class LogEnum : ILog {
        Debug {
            override fun e(tag: String?, msg: String?, throwable: Throwable?) {
                Log.e(tag, msg + getTraceStack(throwable))
            }

            override fun d(tag: String?, msg: String?, throwable: Throwable?) {
                Log.d(tag, msg + getTraceStack(throwable))
            }

            override fun i(tag: String?, msg: String?, throwable: Throwable?) {
                Log.i(tag, msg + getTraceStack(throwable))
            }

            override fun v(tag: String?, msg: String?, throwable: Throwable?) {
                Log.v(tag, msg + getTraceStack(throwable))
            }

            override fun w(tag: String?, msg: String?, throwable: Throwable?) {
                Log.w(tag, msg + getTraceStack(throwable))
            }
        },
        Release {
            override fun e(tag: String?, msg: String?, throwable: Throwable?) {
                Log.e(tag, msg + getTraceStack(throwable))
            }

            override fun w(tag: String?, msg: String?, throwable: Throwable?) {
                Log.w(tag, msg + getTraceStack(throwable))
            }
        },
        LogNone
    }

    /**
     * One level is shared by all callers in the process, so a changeLogImpl call affects every
     * later log call.
     */
    private var logLevel = LogEnum.Release

    /**
     * Gives "message frame" for a throwable, taking only the top stack frame or "null" for an
     * empty trace, and an empty string for no throwable.
     */
    private fun getTraceStack(e: Throwable?): String {
        if (e != null) {
            return "${e.message} ${e.stackTrace.getOrNull(0)}"
        }

        return ""
    }

    interface ILog {
        fun e(tag: String?, msg: String?, throwable: Throwable?) {}
        fun d(tag: String?, msg: String?, throwable: Throwable?) {}
        fun i(tag: String?, msg: String?, throwable: Throwable?) {}
        fun v(tag: String?, msg: String?, throwable: Throwable?) {}
        fun w(tag: String?, msg: String?, throwable: Throwable?) {}
        /**
         * Elapsed milliseconds since lastTime; no level overrides it, so the result is the same
         * whichever level is set.
         */
        fun getTime(lastTime: Long): Long {
            return System.currentTimeMillis() - lastTime
        }
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        return d(tag, msg, null)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        return e(tag, msg, null)
    }

    @JvmStatic
    fun getTime(lastTime: Long): Long {
        return logLevel.getTime(lastTime)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        return i(tag, msg, null)
    }

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        return v(tag, msg, null)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        return w(tag, msg, null)
    }

    /**
     * Passing LogNone silences even errors and warnings.
     */
    fun changeLogImpl(logEnum: LogEnum) {
        logLevel = logEnum
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, throwable: Throwable?) {
        logLevel.d(tag, msg, throwable)
    }

    /**
     * With a null msg, the concatenation in the level object puts "null" in front of the throwable
     * text.
     */
    @JvmStatic
    fun e(tag: String?, throwable: Throwable?) {
        logLevel.e(tag, null, throwable)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, throwable: Throwable?) {
        logLevel.i(tag, msg, throwable)
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, throwable: Throwable?) {
        logLevel.v(tag, msg, throwable)
    }

    /**
     * As with e(tag, throwable), the logged text begins with "null".
     */
    @JvmStatic
    fun w(tag: String?, throwable: Throwable?) {
        logLevel.w(tag, null, throwable)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, throwable: Throwable?) {
        logLevel.e(tag, msg, throwable)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, throwable: Throwable?) {
        logLevel.w(tag, msg, throwable)
    }
}
