/*
 * Closes a resource, ignoring null and swallowing any Throwable thrown by close, including Errors.
 */
package com.oplus.gallery.olive_decoder.utils

import java.io.Closeable

import kotlin.jvm.JvmStatic

/**
 * closeable utils
 */
internal object IOUtils {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * Covers AutoCloseable types; Closeable arguments pick the more specific overload above.
     */
    @JvmStatic
    fun closeQuietly(autoCloseable: AutoCloseable?) {
        try {
            autoCloseable?.close()
        } catch (e: Throwable) {
            // ignore
        }
    }
}
