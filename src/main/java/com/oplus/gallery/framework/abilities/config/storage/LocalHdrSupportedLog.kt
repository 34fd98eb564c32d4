/*
 * Formats the captured local HDR support flag as a log message.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class LocalHdrSupportedLog(private val supported: Boolean) : () -> String? {
    override fun invoke(): String? = "[isLocalHdrSupported] it is supported localHdr\uff1a$supported"
}
