package com.oplus.aiunit.vision

/**Returns the name of PhotoFunctionalSection.focusSlotViewDataDiff.*/
object FocusSlotViewDataDiffName : () -> String? {
    /**
     * Constant text, the same string on every call and never null.
     */
    override fun invoke() = "PhotoFunctionalSection.focusSlotViewDataDiff"
}
