/*
 * Builds a log line saying no exit animations ran, with the shouldCleanPageTransition flag.
 */
package com.oplus.aiunit.vision

class ExitTransitionLog(
    private val shouldCleanPageTransition: Boolean,
) : () -> String? {
    override fun invoke(): String? {
        return "[doExitPositionTransition] no animations " +
            "shouldCleanPageTransition: " + shouldCleanPageTransition
    }
}
