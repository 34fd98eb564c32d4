/*
 * Supplies a fixed, lazily read log message noting that the HDR brighten session is being closed.
 */
package com.oplus.aiunit.vision


object CloseBrightenSessionLogMessage : Function0<String?> {
    override fun invoke(): String {
        return "[closeBrightenSession] close HDR session"
    }
}
