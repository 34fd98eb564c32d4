/*
 * Builds, only when invoked, a log line reporting that a download is not allowed, with both the
 * allowed and validated flags.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker

class DownloadBlockedLogMessage(
    private val isDownloadAllowed: Boolean,
    private val isValidated: Boolean
) : () -> String? {

    override fun invoke(): String? =
        "[Network.onStateChange]: download not allowed, isDownloadAllowed = $isDownloadAllowed, isValidated = $isValidated ."
}
