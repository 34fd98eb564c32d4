/*
 * Message supplier giving the reason mask tips were destroyed, captured when the logger is built.
 */
package com.oplus.aiunit.vision

class MaskTipsDestroyLogger(private val reason: String) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[destroyMaskTips] reason=").append(reason).toString()
    }
}
