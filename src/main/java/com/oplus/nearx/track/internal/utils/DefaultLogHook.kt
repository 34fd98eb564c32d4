/*
 * Answers every ILogHook level callback with the isShowFilterLog flag and ignores the tag, format,
 * error and arguments. The flag starts false, and the companion exposes one shared instance.
 */
package com.oplus.nearx.track.internal.utils

internal class DefaultLogHook : ILogHook {

    /**
     * Changing this on instance affects every caller that holds the shared object.
     */
    var isShowFilterLog: Boolean = false

    override fun v(
        tag: String,
        format: String,
        error: Throwable?,
        vararg obj: Any
    ): Boolean {
        return isShowFilterLog
    }

    override fun d(
        tag: String,
        format: String,
        error: Throwable?,
        vararg obj: Any
    ): Boolean {
        return isShowFilterLog
    }

    override fun i(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean {
        return isShowFilterLog
    }

    override fun w(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean {
        return isShowFilterLog
    }

    override fun e(tag: String, format: String, error: Throwable?, vararg obj: Any): Boolean {
        return isShowFilterLog
    }

    companion object {

        val instance: DefaultLogHook
            get() = DEFAULT_INSTANCE

        private val DEFAULT_INSTANCE = DefaultLogHook()
    }
}
