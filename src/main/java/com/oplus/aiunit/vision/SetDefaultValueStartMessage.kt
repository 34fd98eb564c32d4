/*
 * Supplies a fixed log message marking the start of default value setup.
 */
package com.oplus.aiunit.vision

object SetDefaultValueStartMessage : () -> String? {
    override fun invoke(): String? {
        return "[setDefaultValue] start"
    }
}
