/*
 * An IChannel that discards every message: each level method ignores its arguments and never
 * invokes msgBlock, while canPrint starts true and can be reassigned.
 */
package com.oplus.gallery.foundation.util.debug.logger

class EmptyChannel : IChannel {

    override var canPrint: Boolean = true

    override fun v(tag: String?, throwable: Throwable?, msgBlock: () -> String) {}

    override fun d(tag: String?, throwable: Throwable?, msgBlock: () -> String) {}

    override fun i(tag: String?, throwable: Throwable?, msgBlock: () -> String) {}

    override fun w(tag: String?, throwable: Throwable?, msgBlock: () -> String) {}

    override fun e(tag: String?, throwable: Throwable?, msgBlock: () -> String) {}
}
