/*
 * Formats the final 10 bit media support result as a debug log message.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class TenBitMediaSupportLog(private val isMediaSupport: Boolean) : () -> String? {
    override fun invoke(): String? = "[isMediaSupport10Bit] isMediaSupport: $isMediaSupport"
}
