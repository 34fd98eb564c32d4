/*
 * Supplies a fixed trace tag through a no-argument function, so callers can pass the tag lazily.
 */
package com.oplus.aiunit.vision

internal object FocusSlotTrackTagSupplier : () -> String {
    override fun invoke(): String = "PhotoBrightenSection.focusSlotViewDataDiff.track"
}
