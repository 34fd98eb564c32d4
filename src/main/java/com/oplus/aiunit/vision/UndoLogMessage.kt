/*
 * Supplies one fixed log message, the same text on every call.
 */
package com.oplus.aiunit.vision

object UndoLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[notifyUndo]"
    }
}
