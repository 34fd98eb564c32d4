/*
 * Produces the same download-blocked log text as DownloadBlockedLogMessage, formatting the allowed
 * and validated flags only when the function is called.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker

class DownloadBlockedLogMessageAlt(
    private val isDownloadAllowed: Boolean,
    private val isValidated: Boolean
) : () -> String? {

    override fun invoke(): String? =
        "[Network.onStateChange]: download not allowed, isDownloadAllowed = $isDownloadAllowed, isValidated = $isValidated ."
}
