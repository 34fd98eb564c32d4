/*
 * Implements the paging logger by forwarding every level call, with its tag, throwable and message
 * block, unchanged to one delegate built from StringDecoder.
 */
package com.oplus.gallery.foundation.gallerypaging

import com.oplus.aiunit.vision.StringDecoder
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingLogger

internal open class PagingLogger : IPagingLogger {
    /**
     * One delegate is created per logger instance and stays private, so subclasses that override a
     * level still reach it only through super.
     */
    private val delegate: IPagingLogger = StringDecoder()
    override fun d(tag: String, e: Throwable?, msgBlock: () -> String) {
        // The message block is passed on unevaluated, so the delegate decides whether the string
        // is ever built.
        delegate.d(tag, e, msgBlock)
    }

    override fun e(tag: String, e: Throwable?, msgBlock: () -> String) {
        delegate.e(tag, e, msgBlock)
    }

    override fun i(tag: String, e: Throwable?, msgBlock: () -> String) {
        delegate.i(tag, e, msgBlock)
    }

    override fun v(tag: String, e: Throwable?, msgBlock: () -> String) {
        delegate.v(tag, e, msgBlock)
    }

    override fun w(tag: String, e: Throwable?, msgBlock: () -> String) {
        delegate.w(tag, e, msgBlock)
    }
}
