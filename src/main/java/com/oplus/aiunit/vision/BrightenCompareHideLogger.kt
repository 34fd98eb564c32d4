/*
 * Supplies fixed log text saying the brighten compare view has no hide animation.
 */
package com.oplus.aiunit.vision

object BrightenCompareHideLogger : () -> String? {
    override fun invoke(): String? {
        return "updateBrightenCompareVisibility: brightenCompareView isShown = false, unsupported HIDE animation."
    }
}
