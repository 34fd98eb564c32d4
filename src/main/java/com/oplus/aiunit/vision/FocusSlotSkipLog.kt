/*
 * Singleton supplying a fixed log message for a skipped focus-slot check.
 */
package com.oplus.aiunit.vision

object FocusSlotSkipLog : () -> String? {
    override fun invoke(): String? {
        return "[checkFocusSlotIfNeeded] skip, focusViewData has been set and equals"
    }
}
