/*
 * Supplies a fixed log message for hiding the focused slot view data.
 */
package com.oplus.aiunit.vision

object FocusSlotHideLog : () -> String? {
    override fun invoke(): String? {
        return "PhotoContainerSection.focusSlotViewData.hide"
    }
}
