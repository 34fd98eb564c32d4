package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

/**
 * Log message for a cancelled logo import.
 */
internal object CancelledLogMessage : () -> String {
    /**
     * Stateless, so one shared instance serves every cancelled import.
     */
    override fun invoke(): String = "[onCancelled]"
}
