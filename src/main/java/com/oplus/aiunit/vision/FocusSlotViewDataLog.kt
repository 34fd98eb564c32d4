/*
 * Supplies a fixed log message text that is produced only when invoked.
 */
package com.oplus.aiunit.vision

object FocusSlotViewDataLog : Function0<String> {
    override fun invoke(): String = "PhotoOnlinePlayerViewModel.focusSlotViewData"
}
