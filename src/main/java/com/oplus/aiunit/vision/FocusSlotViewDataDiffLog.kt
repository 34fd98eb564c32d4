/*
 * Supplies a fixed label string, so invoking it builds nothing.
 */
package com.oplus.aiunit.vision

object FocusSlotViewDataDiffLog : Function0<String> {
    override fun invoke(): String {
        return "PhotoBrightenSection.focusSlotViewDataDiff"
    }
}
