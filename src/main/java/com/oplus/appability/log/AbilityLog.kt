/*
 * Sends tagged log calls at five levels to sink functions that can be swapped at run time. Each
 * plain-string overload wraps its text in a lambda and reaches the same sink as the matching
 * lambda overload, which passes the message unevaluated, so a discarding sink never builds the
 * string.
 */
package com.oplus.appability.log

object AbilityLog {

    /**
     * Wrapping adapts the already built string to the sink signature.
     */
    @JvmStatic
    fun e(tag: String, msg: String, thr: Throwable? = null) =
        error(tag, thr) { msg }

    @JvmStatic
    fun w(tag: String, msg: String, thr: Throwable? = null) =
        warn(tag, thr) { msg }

    @JvmStatic
    fun d(tag: String, msg: String, thr: Throwable? = null) =
        debug(tag, thr) { msg }

    @JvmStatic
    fun i(tag: String, msg: String, thr: Throwable? = null) =
        info(tag, thr) { msg }

    @JvmStatic
    fun v(tag: String, msg: String, thr: Throwable? = null) =
        verbose(tag, thr) { msg }

    /**
     * msgBlock is not called here; the sink decides whether to run it.
     */
    @JvmStatic
    fun e(tag: String, thr: Throwable? = null, msgBlock: () -> String) =
        error(tag, thr, msgBlock)

    @JvmStatic
    fun w(tag: String, thr: Throwable? = null, msgBlock: () -> String) =
        warn(tag, thr, msgBlock)

    @JvmStatic
    fun d(tag: String, thr: Throwable? = null, msgBlock: () -> String) =
        debug(tag, thr, msgBlock)

    @JvmStatic
    fun i(tag: String, thr: Throwable? = null, msgBlock: () -> String) =
        info(tag, thr, msgBlock)

    @JvmStatic
    fun v(tag: String, thr: Throwable? = null, msgBlock: () -> String) =
        verbose(tag, thr, msgBlock)

    // Default sink for every level until setupLogging installs one: discards all messages
    private val noOpSink: LogSink = { _, _, _ -> }

    /**
     * Internal so setupLogging can swap them; each call uses the sink current at that moment.
     */
    internal var verbose: LogSink = noOpSink
    internal var debug: LogSink = noOpSink
    internal var info: LogSink = noOpSink
    internal var warn: LogSink = noOpSink
    internal var error: LogSink = noOpSink
    internal var wtf: LogSink = noOpSink

}
