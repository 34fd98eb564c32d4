/*
 * Lazy log-message supplier that returns a fixed batch-parse interruption text.
 */
package com.oplus.aiunit.vision

object BatchParseInterruptLog : Function0<String?> {
    override fun invoke(): String? {
        return "batchParseAndSaveDb, interrupt by all media parse completed!"
    }
}
