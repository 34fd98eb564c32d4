/*
 * Supplies one fixed log message for the skipped long-press handling.
 */
package com.oplus.aiunit.vision

object LongPressLogMessage : () -> String? {
    override fun invoke(): String? {
        return "<handleLongPress> canHasOtherOverlay is false but has other overlay, skip handle long press."
    }
}
