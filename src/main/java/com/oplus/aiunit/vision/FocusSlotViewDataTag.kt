/*
 * Returns the same constant tag string on every call, so a caller that needs a label can take it
 * lazily.
 */
package com.oplus.aiunit.vision

object FocusSlotViewDataTag : () -> String? {
    override fun invoke(): String? {
        return "PhotoBrightenViewModel.focusSlotViewData"
    }
}
