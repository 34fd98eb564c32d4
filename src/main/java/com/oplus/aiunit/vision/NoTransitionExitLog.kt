/*
 * Supplies a fixed log message for an exit that has no position transition.
 */
package com.oplus.aiunit.vision

object NoTransitionExitLog : () -> String {
    override fun invoke(): String {
        return "[doExitPositionTransition] no transition"
    }
}
