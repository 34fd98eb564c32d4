/*
 * Returns a fixed string, as a lambda, naming the focus slot layout.
 */
package com.oplus.aiunit.vision

internal object FocusSlotLayoutTag : () -> String? {
    override fun invoke(): String? =
        "PhotoFunctionalSection.focusSlotViewData.layout"
}
