/*
 * Routes log calls through a swappable level held in logType, which decides which severities reach
 * android.util.Log. Every public overload ends in the message-block form on LogSink, either
 * directly or by wrapping a plain string in a lambda. The interface defaults print nothing, so
 * each LogLevel constant picks its output by overriding only the severities it keeps. A block runs
 * only when its level prints. A throwable is flattened to its message plus its top stack frame and
 * appended to the text.
 */
package com.oplus.gallery.olive_editor.utils

import android.util.Log

object OliveEditorLogger {

    /**
     * This is read on every call, so a change applies to the next log call. It defaults to
     * Release, which keeps only error and warn.
     */
    @JvmField
    var logType = LogLevel.Release

    fun setLogType(logEnum: LogLevel) {
        logType = logEnum
    }

    /**
     * No level overrides elapsedSince, so the interface default applies whatever logType is. For
     * example, a start of 1000 read at time 1250 gives 250.
     */
    @JvmStatic
    fun elapsedSince(startMillis: Long) = logType.elapsedSince(startMillis)

    interface LogSink {
        // This uses wall-clock time, so the result can be negative or jump if the system clock
        // changes.
        fun elapsedSince(startMillis: Long) = System.currentTimeMillis() - startMillis

        // The plain-string forms wrap the message in a lambda and defer to the block form, so
        // overriding the block form alone covers both.
        fun error(tag: String?, message: String?, throwable: Throwable?) {
            error(tag, throwable) { message }
        }

        // Levels that do not override this print nothing.
        fun error(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
        }

        fun debug(tag: String?, message: String?, throwable: Throwable?) {
            debug(tag, throwable) { message }
        }

        // Levels that do not override this print nothing.
        fun debug(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
        }

        fun warn(tag: String?, message: String?, throwable: Throwable?) {
            warn(tag, throwable) { message }
        }

        // Levels that do not override this print nothing.
        fun warn(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
        }

        fun info(tag: String?, message: String?, throwable: Throwable?) {
            info(tag, throwable) { message }
        }

        // Levels that do not override this print nothing.
        fun info(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
        }

        fun verbose(tag: String?, message: String?, throwable: Throwable?) {
            verbose(tag, throwable) { message }
        }

        // Levels that do not override this print nothing.
        fun verbose(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
        }
    }

    enum class LogLevel : LogSink {
        Debug {
            override fun error(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
                // msgBlock() may return null, which the string concatenation renders as "null"
                // ahead of the throwable text.
                Log.e(tag, msgBlock() + formatThrowable(throwable))
            }

            override fun debug(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
                Log.d(tag, msgBlock() + formatThrowable(throwable))
            }

            override fun warn(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
                Log.w(tag, msgBlock() + formatThrowable(throwable))
            }

            override fun info(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
                Log.i(tag, msgBlock() + formatThrowable(throwable))
            }

            override fun verbose(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
                Log.v(tag, msgBlock() + formatThrowable(throwable))
            }

        },
        /**
         * Release prints only error and warn. Debug, info and verbose fall through to the silent
         * defaults, so their blocks never run.
         */
        Release {
            override fun error(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
                Log.e(tag, msgBlock() + formatThrowable(throwable))
            }

            override fun warn(tag: String?, throwable: Throwable?, msgBlock: () -> String?) {
                Log.w(tag, msgBlock() + formatThrowable(throwable))
            }

        },
        /**
         * LogNone overrides nothing, so every call is dropped without evaluating its message
         * block.
         */
        LogNone
    }

    /**
     * This gives the throwable's message, a space, then its top stack frame, or an empty string
     * when there is no throwable. A null message or an empty stack trace each render as "null".
     * For IOException("boom") raised in Foo.bar, this gives "boom Foo.bar(Foo.kt:12)".
     */
    private fun formatThrowable(throwable: Throwable?) = throwable?.let { it.message.toString() + ' ' + it.stackTrace.getOrNull(0).toString() } ?: ""

    /**
     * Overloads without a message pass the empty-string block, so only the throwable text, if any,
     * is logged.
     */
    @JvmStatic
    fun error(tag: String?) =
        error(tag, null, EmptyMessages.value)

    @JvmStatic
    fun error(tag: String?, message: String?) =
        error(tag, message, null)

    @JvmStatic
    fun error(tag: String?, message: String?, throwable: Throwable?) =
        logType.error(tag, message, throwable)

    @JvmStatic
    fun error(tag: String?, throwable: Throwable?) =
        error(tag, throwable, EmptyMessages.value)

    @JvmStatic
    fun error(tag: String?, throwable: Throwable?, msgBlock: () -> String) =
        logType.error(tag, throwable, msgBlock)

    @JvmStatic
    fun debug(tag: String?) =
        debug(tag, null, EmptyMessages.value)

    @JvmStatic
    fun debug(tag: String?, message: String?) =
        debug(tag, message, null)

    @JvmStatic
    fun debug(tag: String?, message: String?, throwable: Throwable?) =
        logType.debug(tag, message, throwable)

    @JvmStatic
    fun debug(tag: String?, throwable: Throwable?) =
        debug(tag, throwable, EmptyMessages.value)

    @JvmStatic
    fun debug(tag: String?, throwable: Throwable?, msgBlock: () -> String) =
        logType.debug(tag, throwable, msgBlock)

    /**
     * This is the only public overload whose block may return null. It passes straight to the
     * level with no throwable.
     */
    @JvmStatic
    fun debug(tag: String?, message: () -> String?) = logType.debug(tag, null, message)

    @JvmStatic
    fun warn(tag: String?) =
        warn(tag, null, EmptyMessages.value)

    @JvmStatic
    fun warn(tag: String?, message: String?) =
        warn(tag, message, null)

    @JvmStatic
    fun warn(tag: String?, message: String?, throwable: Throwable?) =
        logType.warn(tag, message, throwable)

    @JvmStatic
    fun warn(tag: String?, throwable: Throwable?) =
        warn(tag, throwable, EmptyMessages.value)

    @JvmStatic
    fun warn(tag: String?, throwable: Throwable?, msgBlock: () -> String) =
        logType.warn(tag, throwable, msgBlock)

    /**
     * Besides debug, warn is the only severity with this block-only shortcut, which passes a null
     * throwable.
     */
    @JvmStatic
    fun warn(tag: String?, msgBlock: () -> String) = warn(tag, null, msgBlock)

    @JvmStatic
    fun info(tag: String?) =
        info(tag, null, EmptyMessages.value)

    @JvmStatic
    fun info(tag: String?, message: String?) =
        info(tag, message, null)

    @JvmStatic
    fun info(tag: String?, message: String?, throwable: Throwable?) =
        logType.info(tag, message, throwable)

    @JvmStatic
    fun info(tag: String?, throwable: Throwable?) =
        info(tag, throwable, EmptyMessages.value)

    @JvmStatic
    fun info(tag: String?, throwable: Throwable?, msgBlock: () -> String) =
        logType.info(tag, throwable, msgBlock)

    @JvmStatic
    fun verbose(tag: String?) =
        verbose(tag, null, EmptyMessages.value)

    @JvmStatic
    fun verbose(tag: String?, message: String?) =
        verbose(tag, message, null)

    @JvmStatic
    fun verbose(tag: String?, message: String?, throwable: Throwable?) =
        logType.verbose(tag, message, throwable)

    @JvmStatic
    fun verbose(tag: String?, throwable: Throwable?) =
        verbose(tag, throwable, EmptyMessages.value)

    /**
     * Verbose output appears only under Debug; Release and LogNone discard it.
     */
    @JvmStatic
    fun verbose(tag: String?, throwable: Throwable?, msgBlock: () -> String) =
        logType.verbose(tag, throwable, msgBlock)
}
