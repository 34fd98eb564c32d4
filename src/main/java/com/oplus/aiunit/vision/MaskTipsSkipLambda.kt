/*
 * Returns the same fixed string on every invoke; holds no state.
 */
package com.oplus.aiunit.vision

object MaskTipsSkipLambda : Function0<String> {
    override fun invoke(): String {
        return "[showMaskTipsIfNeeded] skip, host on default display"
    }
}
