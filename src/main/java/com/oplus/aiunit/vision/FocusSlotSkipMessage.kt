/*
 * Supplies one fixed log message; every call returns the same string.
 */
package com.oplus.aiunit.vision

object FocusSlotSkipMessage : () -> String? {
    override fun invoke(): String? {
        return "[checkFocusSlotIfNeeded] skip, focusSlot is not set"
    }
}
