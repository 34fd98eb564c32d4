package com.oplus.aiunit.vision

/**
 * A stateless singleton that always returns the same constant tag string.
 */
object FocusSlotViewDataTag2 : () -> String {
    override fun invoke(): String {
        return "PhotoOliveSection.focusSlotViewData"
    }
}
