/*
 * Supplies the fixed switchToPreEffect log line; JvmField exposes INSTANCE to Java as a static
 * field holding one shared object.
 */
package com.oplus.aiunit.vision

class SwitchToPreEffectLogMessage : () -> String? {
    override fun invoke(): String {
        return "switchToPreEffect: first page, compare with screen nail."
    }

    companion object {
        @JvmField
        val INSTANCE = SwitchToPreEffectLogMessage()
    }
}
