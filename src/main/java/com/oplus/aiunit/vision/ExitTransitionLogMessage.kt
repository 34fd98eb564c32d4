/*
 * Supplies one fixed log message, the same text on every call.
 */
package com.oplus.aiunit.vision

object ExitTransitionLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[refreshExitTransitionBeforeExitTransitionStarting] assign NONE_TRANSITION."
    }
}
