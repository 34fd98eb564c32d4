package com.oplus.gallery.foundation.ui

import android.util.Log

/**
 * A class that provides log functions, supporting different log implementations: debug output,
 * release output (warn and error only) and silent logging.
 */
object UILog {

    /**
     * Starts as Release, so d, i and v output stays silent until changeLogImpl switches to Debug.
     */
    @JvmStatic
    private var logImpl: LogEnum = LogEnum.Release

    /**
     * Log level debug.
     * @param tag Name of the log.
     * @param msg Content of the log.
     */
    @JvmStatic
    fun d(tag: String?, msg: String?) = d(tag, msg, null)

    /**
     * Log level error.
     * @param tag Name of the log.
     * @param msg Content of the log.
     */
    @JvmStatic
    fun e(tag: String?, msg: String?) = e(tag, msg, null)

    /**
     * Get the time difference between now and a previous time, in milliseconds.
     * @param time The previous time.
     */
    @JvmStatic
    fun getTime(time: Long) = logImpl.getTime(time)

    /**
     * Log level info.
     * @param tag Name of the log.
     * @param msg Content of the log.
     */
    @JvmStatic
    fun i(tag: String?, msg: String?) = i(tag, msg, null)

    /**
     * Log level verbose.
     * @param tag Name of the log.
     * @param msg Content of the log.
     */
    @JvmStatic
    fun v(tag: String?, msg: String?) = v(tag, msg, null)

    /**
     * Log level warn.
     * @param tag Name of the log.
     * @param msg Content of the log.
     */
    @JvmStatic
    fun w(tag: String?, msg: String?) = w(tag, msg, null)

    /**
     * Set the log implementation.
     * @param enabled Enabled debug log implementation, otherwise release log implementation.
     */
    fun changeLogImpl(enabled: Boolean) {
        // false selects Release, never LogNone; the LogEnum overload is the only way to silence
        // warn and error.
        logImpl = if (enabled) LogEnum.Debug else LogEnum.Release
    }

    /**
     * Log level debug.
     * @param tag Name of the log.
     * @param msg Content of the log.
     * @param th Exception of the log.
     */
    @JvmStatic
    fun d(tag: String?, msg: String?, th: Throwable?) = logImpl.d(tag, msg, th)

    /**
     * Log level error when throwable log captured.
     * @param tag Name of the log.
     * @param th Exception of the log.
     */
    @JvmStatic
    fun e(tag: String?, th: Throwable?) = logImpl.e(tag, null, th)

    /**
     * Log level info.
     * @param tag Name of the log.
     * @param msg Content of the log.
     * @param th Exception of the log.
     */
    @JvmStatic
    fun i(tag: String?, msg: String?, th: Throwable?) = logImpl.i(tag, msg, th)

    /**
     * Log level verbose.
     * @param tag Name of the log.
     * @param msg Content of the log.
     * @param th Exception of the log.
     */
    @JvmStatic
    fun v(tag: String?, msg: String?, th: Throwable?) = logImpl.v(tag, msg, th)

    /**
     * Log level warn when throwable log captured.
     * @param tag Name of the log.
     * @param th Exception of the log.
     */
    @JvmStatic
    fun w(tag: String?, th: Throwable?) = logImpl.w(tag, null, th)

    /**
     * Set the log implementation.
     * @param logEnum The log implementation to use.
     */
    fun changeLogImpl(logEnum: LogEnum) {
        // Takes any mode, LogNone included, which drops every level.
        logImpl = logEnum
    }

    /**
     * Log level error.
     * @param tag Name of the log.
     * @param msg Content of the log.
     * @param th Exception of the log.
     */
    @JvmStatic
    fun e(tag: String?, msg: String?, th: Throwable?) = logImpl.e(tag, msg, th)

    /**
     * Log level warn.
     * @param tag Name of the log.
     * @param msg Content of the log.
     * @param th Exception of the log.
     */
    @JvmStatic
    fun w(tag: String?, msg: String?, th: Throwable?) = logImpl.w(tag, msg, th)

    /**
     * Builds the message and first stack frame of a throwable, or an empty string if there is none.
     */
    private fun getTraceStack(th: Throwable?): String {
        // Only the throwable's message and its top stack frame are kept, so deeper frames and
        // causes never reach the log. A message "boom" with top frame "A.b(A.kt:3)" gives "boom
        // A.b(A.kt:3)". A null message prints as "null", an empty stack trace makes the frame part
        // "null", and a null throwable adds nothing.
        return th?.let { "${it.message} ${it.stackTrace.getOrNull(0)}" } ?: ""
    }

    /**
     * Interface for Logs.
     */
    interface ILog {

        /**
         * Log level debug.
         * @param tag Name of the log.
         * @param msg Content of the log.
         * @param th Exception of the log.
         */
        fun d(tag: String?, msg: String?, th: Throwable?) = Unit

        /**
         * Log level error.
         * @param tag Name of the log.
         * @param msg Content of the log.
         * @param th Exception of the log.
         */
        fun e(tag: String?, msg: String?, th: Throwable?) = Unit

        /**
         * Get the time difference between now and a previous time, in milliseconds.
         * @param time The previous time.
         */
        fun getTime(time: Long): Long = System.currentTimeMillis() - time

        /**
         * Log level info.
         * @param tag Name of the log.
         * @param msg Content of the log.
         * @param th Exception of the log.
         */
        fun i(tag: String?, msg: String?, th: Throwable?) = Unit

        /**
         * Log level verbose.
         * @param tag Name of the log.
         * @param msg Content of the log.
         * @param th Exception of the log.
         */
        fun v(tag: String?, msg: String?, th: Throwable?) = Unit

        /**
         * Log level warn.
         * @param tag Name of the log.
         * @param msg Content of the log.
         * @param th Exception of the log.
         */
        fun w(tag: String?, msg: String?, th: Throwable?) = Unit
    }

    /**
     * Enum class to select the log implementation.
     * - [Debug]
     * - [Release]
     * - [LogNone]
     */
    enum class LogEnum : ILog {
        /**
         * Forwards all five levels to android.util.Log at the same level.
         */
        Debug {
            override fun d(tag: String?, msg: String?, th: Throwable?) {
                // String templates print a null msg as the text "null", so a call with msg and th
                // both null still logs "null".
                Log.d(tag, "$msg${getTraceStack(th)}")
            }

            override fun e(tag: String?, msg: String?, th: Throwable?) {
                Log.e(tag, "$msg${getTraceStack(th)}")
            }

            override fun i(tag: String?, msg: String?, th: Throwable?) {
                Log.i(tag, "$msg${getTraceStack(th)}")
            }

            override fun v(tag: String?, msg: String?, th: Throwable?) {
                Log.v(tag, "$msg${getTraceStack(th)}")
            }

            override fun w(tag: String?, msg: String?, th: Throwable?) {
                Log.w(tag, "$msg${getTraceStack(th)}")
            }
        },
        /**
         * Only e and w are overridden, so d, i and v fall back to the ILog defaults and print
         * nothing.
         */
        Release {
            override fun e(tag: String?, msg: String?, th: Throwable?) {
                Log.e(tag, "$msg${getTraceStack(th)}")
            }

            override fun w(tag: String?, msg: String?, th: Throwable?) {
                Log.w(tag, "$msg${getTraceStack(th)}")
            }
        },
        /**
         * Overrides nothing, so every level is a no-op. getTime is overridden by no entry, so it
         * measures elapsed time in every mode, silent included.
         */
        LogNone
    }
}
