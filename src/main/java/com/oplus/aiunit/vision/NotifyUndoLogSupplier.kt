/*
 * Supplies the fixed notifyUndo log tag, produced only when invoked.
 */
package com.oplus.aiunit.vision

object NotifyUndoLogSupplier : () -> String? {
    override fun invoke(): String {
        return "[notifyUndo]"
    }
}
