/*
 * Formats the passerby flag and the detect-result flag into updatePasserbyStateView log text, only
 * when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal class PasserbyStateViewLogMessage(
    private val hasPasserby: Boolean,
    private val isDetectResult: Boolean,
) : () -> String? {
    override fun invoke(): String? =
        "[updatePasserbyStateView] hasPasserby:$hasPasserby, isDetectResult\uff1a$isDetectResult"
}
