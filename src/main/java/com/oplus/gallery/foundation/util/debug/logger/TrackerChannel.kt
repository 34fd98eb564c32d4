/*
 * A channel that drops every log call and reports canPrint as false.
 */
package com.oplus.gallery.foundation.util.debug.logger

class TrackerChannel : IChannel {
    override var canPrint: Boolean = false

    /**
     * Each level leaves msgBlock uncalled, so no message text is ever built.
     */
    override fun v(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
    }

    override fun d(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
    }

    override fun i(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
    }

    override fun w(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
    }

    override fun e(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
    }
}
