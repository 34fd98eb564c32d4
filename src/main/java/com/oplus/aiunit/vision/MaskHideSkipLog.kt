/*
 * Supplies the fixed log text for skipping a page hide while not interactive.
 */
package com.oplus.aiunit.vision

object MaskHideSkipLog : () -> String? {
    override fun invoke(): String? = "[shouldHidePageWhenMaskHided] skip, isInteractive=false"
}
