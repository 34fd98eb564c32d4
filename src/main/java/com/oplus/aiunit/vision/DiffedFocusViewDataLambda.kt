/*
 * Supplies a fixed string that names the compare component's diffed focus view data.
 */
package com.oplus.aiunit.vision

object DiffedFocusViewDataLambda : () -> String? {
    override fun invoke(): String? = "BrightenCompareComponent.diffedFocusViewData"
}
