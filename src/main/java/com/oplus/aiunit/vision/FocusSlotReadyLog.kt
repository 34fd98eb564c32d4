/*
 * Lazily builds the log line reporting the focus slot check as ready, with currentFocusSlot.
 */
package com.oplus.aiunit.vision

class FocusSlotReadyLog(
    val currentFocusSlot: Int,
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[checkFocusSlotIfNeeded] ready, go! currentFocusSlot=").append(currentFocusSlot).toString()
    }
}
