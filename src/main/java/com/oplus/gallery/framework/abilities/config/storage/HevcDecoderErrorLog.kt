/*
 * Formats an HEVC decoder creation failure, including the throwable's string form, as the error
 * message used by TenBitMediaSupportProbe.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class HevcDecoderErrorLog(private val e: Throwable) : () -> String? {
    override fun invoke(): String? = "[isMediaSupport10Bit] createDecoderByType fail $e ,media not support 10 bit."
}
