/*
 * Supplies a fixed log message tagging an exit animation started by cancel.
 */
package com.oplus.aiunit.vision

object StartExitAnimByCancelLog : () -> String? {
    override fun invoke(): String? {
        return "[startExitAnimByCancel]"
    }
}
