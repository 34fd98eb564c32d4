package com.oplus.aiunit.vision

/**
 * Log message for a view that is not initialized or already destroyed.
 */
object ViewNotReadyLogMessage : () -> String? {

    /**
     * Returns fixed text, never null despite the nullable type.
     */
    override fun invoke(): String? = "View is not initialed or destroyed, should ignore."
}
