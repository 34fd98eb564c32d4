/*
 * Supplies a fixed log message for the content-not-found case as a reusable no-argument function
 * object.
 */
package com.oplus.aiunit.vision

object ContentNotFoundLog : () -> String {
    override fun invoke(): String {
        return "[dispatchContentLoadedIfNeeded] content not found"
    }

}
