/*
 * Supplies a fixed log message marking a redo notification.
 */
package com.oplus.aiunit.vision

internal object RedoLog : () -> String? {
    override fun invoke(): String = "[notifyRedo]"
}
