/*
 * Supplies the fixed notifyInitData start log line, and INSTANCE exposes one shared object to
 * Java.
 */
package com.oplus.aiunit.vision

class NotifyInitDataLogMessage : () -> String? {
    override fun invoke(): String {
        return "[notifyInitData] start"
    }

    companion object {
        @JvmField
        val INSTANCE = NotifyInitDataLogMessage()
    }
}
