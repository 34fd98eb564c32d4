package com.oplus.gallery.foundation.util.debug.logger

import com.oplus.gallery.foundation.util.debug.emptyMsgBlock

/**
 * 日志通路接口，处理日志的输出
 */
interface IChannel {

    /**
     * When false, both channels return before invoking msgBlock, so the message is not built.
     */
    var canPrint: Boolean

    /**
     * 输出 Verbose 日志
     */
    fun v(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock)

    /**
     * 输出 Debug 日志
     */
    fun d(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock)

    /**
     * 输出 Info 日志
     */
    fun i(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock)

    /**
     * 输出 Warn 日志
     */
    fun w(tag: String?, throwable: Throwable?= null, msgBlock: () -> String = emptyMsgBlock)

    /**
     * 输出 Error 日志
     */
    fun e(tag: String?, throwable: Throwable? = null, msgBlock: () -> String = emptyMsgBlock)
}
