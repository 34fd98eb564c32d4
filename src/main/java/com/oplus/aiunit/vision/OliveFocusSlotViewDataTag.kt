/*
 * A singleton that returns one constant tag string on every call.
 */
package com.oplus.aiunit.vision

object OliveFocusSlotViewDataTag : () -> String {
    override fun invoke(): String {
        return "PhotoOliveSection.focusSlotViewData"
    }
}
