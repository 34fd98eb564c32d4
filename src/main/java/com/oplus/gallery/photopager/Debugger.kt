/*
 * Routes this package's log calls to six replaceable function-typed sinks, one per level, each a
 * no-op until it is replaced. The short-named methods forward to the matching sink. String
 * overloads wrap the message in a lambda, while block overloads pass the caller's lambda straight
 * through, so the text is only built if the sink calls it.
 */
package com.oplus.gallery.photopager

import kotlin.jvm.JvmStatic

object Debugger {

    /**
     * A default sink never invokes msgBlock, so no message string is built while logging is unset.
     */
    internal var verbose: (tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit = { _, _, _ -> }

    internal var debug: (tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit = { _, _, _ -> }

    internal var info: (tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit = { _, _, _ -> }

    internal var warn: (tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit = { _, _, _ -> }

    internal var error: (tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit = { _, _, _ -> }

    internal var wtf: (tag: String, throwable: Throwable?, msgBlock: () -> String) -> Unit = { _, _, _ -> }

    @JvmStatic
    fun d(tag: String, msg: String, throwable: Throwable? = null): Unit =
        debug(tag, throwable) { msg }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable? = null): Unit =
        error(tag, throwable) { msg }

    @JvmStatic
    fun i(tag: String, msg: String, throwable: Throwable? = null): Unit =
        info(tag, throwable) { msg }

    @JvmStatic
    fun v(tag: String, msg: String, throwable: Throwable? = null): Unit =
        verbose(tag, throwable) { msg }

    @JvmStatic
    fun w(tag: String, msg: String, throwable: Throwable? = null): Unit =
        warn(tag, throwable) { msg }

    /**
     * A trailing lambda, as in d(TAG) { "x=$x" }, selects this overload over the String one.
     */
    @JvmStatic
    fun d(tag: String, throwable: Throwable? = null, msgBlock: () -> String): Unit =
        debug(tag, throwable, msgBlock)

    @JvmStatic
    fun e(tag: String, throwable: Throwable? = null, msgBlock: () -> String): Unit =
        error(tag, throwable, msgBlock)

    @JvmStatic
    fun i(tag: String, throwable: Throwable? = null, msgBlock: () -> String): Unit =
        info(tag, throwable, msgBlock)

    @JvmStatic
    fun v(tag: String, throwable: Throwable? = null, msgBlock: () -> String): Unit =
        verbose(tag, throwable, msgBlock)

    @JvmStatic
    fun w(tag: String, throwable: Throwable? = null, msgBlock: () -> String): Unit =
        warn(tag, throwable, msgBlock)

}
