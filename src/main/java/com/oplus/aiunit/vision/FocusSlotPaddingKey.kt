/*
 * Returns the same constant string each time it is invoked as a function.
 */
package com.oplus.aiunit.vision

object FocusSlotPaddingKey : () -> String? {

    override fun invoke(): String? {
        return "PhotoFunctionalSection.focusSlotViewData.padding"
    }
}
