/*
 * A singleton that always returns the same log text for expressionOptFinished returning early
 * while the state is exiting.
 */
package com.oplus.aiunit.vision

object ExitingStateLogMessage : () -> String {
    override fun invoke(): String {
        return "<expressionOptFinished> current is exiting state! return"
    }
}
