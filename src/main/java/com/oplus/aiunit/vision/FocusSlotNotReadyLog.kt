/*
 * Fixed log text for skipping the focus slot check while the focus view data is not ready.
 */
package com.oplus.aiunit.vision

object FocusSlotNotReadyLog : Function0<String?> {
    override fun invoke(): String = "[checkFocusSlotIfNeeded] skip, latestFocusViewData is still not ready"
}
