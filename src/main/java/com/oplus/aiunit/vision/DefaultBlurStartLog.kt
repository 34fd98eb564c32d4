/*
 * Supplies on demand a fixed log message marking the start of the default blur setup.
 */
package com.oplus.aiunit.vision

object DefaultBlurStartLog : () -> String {
    override fun invoke(): String {
        return "[setDefaultBlurUiBean] start"
    }
}
