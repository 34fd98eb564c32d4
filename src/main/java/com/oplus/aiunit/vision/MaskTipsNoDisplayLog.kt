/*
 * Fixed log text for when the mask tips display cannot be obtained; one shared instance.
 */
package com.oplus.aiunit.vision

object MaskTipsNoDisplayLog : () -> String {
    override fun invoke(): String {
        return "[showMaskTipsIfNeeded] skip, can't get mask tips display"
    }
}
