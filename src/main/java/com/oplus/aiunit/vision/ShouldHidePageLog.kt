/*
 * Supplies a fixed message logged when hiding the page is skipped.
 */
package com.oplus.aiunit.vision

object ShouldHidePageLog : () -> String {
    override fun invoke(): String = "[shouldHidePageWhenMaskHided] skip, isSwitchingDisplay=true"
}
