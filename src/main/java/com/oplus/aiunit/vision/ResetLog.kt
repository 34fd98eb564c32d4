/*
 * Fixed lazy log message for a reset.
 */
package com.oplus.aiunit.vision

object ResetLog : Function0<String> {
    override fun invoke(): String {
        return "[reset]"
    }
}
