package com.oplus.gallery.framework.abilities.config.storage

/**
 * Fixed log text for when Google pass scan support comes from a debug command.
 */
internal object GooglePassScanDebugMessage : () -> String? {
    override fun invoke(): String? {
        return "[isSupportGooglePassScan] is support from debug command"
    }
}
