/*
 * Builds a one-line log message that reports whether AIHD is supported.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class AihdSupportMessage(private val isSupport: Boolean) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[isSupportAihd] : ").append(isSupport).toString()
    }
}
