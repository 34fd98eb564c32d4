/*
 * Supplies a fixed log message for skipping the focus slot check when the focus view id changed.
 */
package com.oplus.aiunit.vision

internal object FocusSkipMessage : () -> String {
    override fun invoke() = "[checkFocusSlotIfNeeded] skip, focusViewData id changed"
}
