/*
 * Supplies the fixed log message for entering AI deblur, built only when invoked.
 */
package com.oplus.aiunit.vision

object EnterDeblurLogSupplier : () -> String? {
    override fun invoke(): String {
        return "[enterAIDeblur] open ai deblur function..."
    }
}
