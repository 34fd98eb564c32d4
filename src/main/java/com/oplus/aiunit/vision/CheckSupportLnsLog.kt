/*
 * Supplies a fixed log message for when auto-play blocks L&S.
 */
package com.oplus.aiunit.vision

internal object CheckSupportLnsLog : Function0<String?> {
    override fun invoke(): String? {
        return "[checkIsSupportLns] shouldAutoPlay is off, unable to execute L&S"
    }
}
