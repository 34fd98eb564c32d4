/*
 * Supplies a fixed warning for a callback that arrives after the continuation has already resumed.
 */
package com.oplus.aiunit.vision

internal object OliveLossResumedLog : () -> String {
    override fun invoke(): String {
        return "warnOliveLossAfterEditing: continuation is resumed, illegal callback."
    }
}
