/*
 * Routes log calls through a switchable level, currentLevel, which is one constant of the LogEnum
 * enum and starts at Release. Every GLog method forwards to that constant. A string message is
 * wrapped in a lambda by LogSink and then handled the same way as a lambda message. Each constant
 * overrides only the levels it prints, and the rest fall back to LogSink's empty defaults. Because
 * of that, a message lambda runs only when its level is printed. changeLogImpl can swap the level
 * at any time, and getTime works the same at every level.
 */
package com.oplus.gallery.olivesdk.util

import android.util.Log

object GLog {
    @JvmStatic
    fun changeLogImpl(logEnum: LogEnum) {
        currentLevel = logEnum
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) =
        currentLevel.debug(tag, error, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, error: Throwable? = null) {
        currentLevel.debug(tag, message, error)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) =
        currentLevel.error(tag, error, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, error: Throwable? = null) {
        currentLevel.error(tag, message, error)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) =
        currentLevel.info(tag, error, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, error: Throwable? = null) {
        currentLevel.info(tag, message, error)
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) =
        currentLevel.verbose(tag, error, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, message: String?, error: Throwable? = null) {
        currentLevel.verbose(tag, message, error)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) =
        currentLevel.warn(tag, error, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, error: Throwable? = null) {
        currentLevel.warn(tag, message, error)
    }

    @JvmStatic
    fun getTime(time: Long): Long {
        // Milliseconds between the given System.currentTimeMillis timestamp and now, e.g. time
        // 1000 with clock 1250 gives 250.
        return currentLevel.elapsedSince(time)
    }

    /**
     * Release prints only error and warn; use changeLogImpl(LogEnum.Debug) to get all five levels.
     */
    private var currentLevel = LogEnum.Release

    enum class LogEnum : LogSink {
        Debug {
            override fun debug(
                tag: String?,
                error: Throwable?,
                msgBlock: () -> String?
            ) {
                // The message text is followed directly by the error text with no separator:
                // message "load failed" with error message "timeout" gives "load failedtimeout"
                // plus a space and the first stack frame; a null message prints as "null".
                val message = "${msgBlock()}${error?.let { "${error.message} ${error.stackTrace.getOrNull(0)}" } ?: ""}"
                Log.d(tag, message)
            }

            override fun info(tag: String?, error: Throwable?, msgBlock: () -> String?) {
                val message = "${msgBlock()}${error?.let { "${error.message} ${error.stackTrace.getOrNull(0)}" } ?: ""}"
                Log.i(tag, message)
            }

            override fun error(tag: String?, error: Throwable?, msgBlock: () -> String?) {
                val message = "${msgBlock()}${error?.let { "${error.message} ${error.stackTrace.getOrNull(0)}" } ?: ""}"
                Log.e(tag, message)
            }

            override fun warn(tag: String?, error: Throwable?, msgBlock: () -> String?) {
                val message = "${msgBlock()}${error?.let { "${error.message} ${error.stackTrace.getOrNull(0)}" } ?: ""}"
                Log.w(tag, message)
            }

            override fun verbose(
                tag: String?,
                error: Throwable?,
                msgBlock: () -> String?
            ) {
                val message = "${msgBlock()}${error?.let { "${error.message} ${error.stackTrace.getOrNull(0)}" } ?: ""}"
                Log.v(tag, message)
            }
        },
        /**
         * Overrides only error and warn, so debug, info and verbose calls are dropped.
         */
        Release {
            override fun error(
                tag: String?,
                error: Throwable?,
                msgBlock: () -> String?
            ) {
                val message = "${msgBlock()}${error?.let { "${error.message} ${error.stackTrace.getOrNull(0)}" } ?: ""}"
                Log.e(tag, message)
            }

            override fun warn(
                tag: String?,
                error: Throwable?,
                msgBlock: () -> String?
            ) {
                val message = "${msgBlock()}${error?.let { "${error.message} ${error.stackTrace.getOrNull(0)}" } ?: ""}"
                Log.w(tag, message)
            }
        },
        /**
         * Overrides nothing, so every log call is a no-op.
         */
        LogNone
    }

    /**
     * The lambda forms default to doing nothing, and each string form forwards to its lambda form,
     * so an implementation only needs to override the lambda forms.
     */
    interface LogSink {
        fun debug(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) {}
        fun debug(tag: String?, message: String?, error: Throwable?) {
            debug(tag, error) { message }
        }

        fun info(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) {}
        fun info(tag: String?, message: String?, error: Throwable?) {
            info(tag, error) { message }
        }
        fun warn(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) {}
        fun warn(tag: String?, message: String?, error: Throwable?) {
            warn(tag, error) { message }
        }

        fun error(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) {}
        fun error(tag: String?, message: String?, error: Throwable?) {
            error(tag, error) { message }
        }

        fun verbose(tag: String?, error: Throwable? = null, msgBlock: () -> String? = EmptyMessageHolder.emptyMessage) {}
        fun verbose(tag: String?, message: String?, error: Throwable?) {
            verbose(tag, error) { message }
        }

        /**
         * Not overridden by any LogEnum constant, so the timing is the same whatever level is set.
         */
        fun elapsedSince(time: Long) = System.currentTimeMillis() - time
    }
}
