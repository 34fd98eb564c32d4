/*
 * Singleton supplier of the fixed tag string "PhotoFragment.focusSlotViewData".
 */
package com.oplus.aiunit.vision

object PhotoFragmentFocusSlotMessage : () -> String {
    override fun invoke(): String = "PhotoFragment.focusSlotViewData"
}
