package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingLogger
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The paging library's default logger (PagingLogger's delegate): each level goes to the app's GLog
 * with the tag, throwable and message block unchanged, so the block is only run when GLog logs it.
 */
internal class StringDecoder : IPagingLogger {
    override fun d(tag: String, throwable: Throwable?, message: () -> String) = GLog.d(tag, throwable, message)

    override fun i(tag: String, throwable: Throwable?, message: () -> String) = GLog.i(tag, throwable, message)

    override fun w(tag: String, throwable: Throwable?, message: () -> String) = GLog.w(tag, throwable, message)

    override fun e(tag: String, throwable: Throwable?, message: () -> String) = GLog.e(tag, throwable, message)

    override fun v(tag: String, throwable: Throwable?, message: () -> String) = GLog.v(tag, throwable, message)
}
