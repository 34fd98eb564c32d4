/*
 * Supplies a fixed log message for skipping the mask tips because they were already shown.
 */
package com.oplus.aiunit.vision

object MaskTipsSkipLog : () -> String? {
    override fun invoke(): String? {
        return "[showMaskTipsIfNeeded] skip, has been showed"
    }
}
