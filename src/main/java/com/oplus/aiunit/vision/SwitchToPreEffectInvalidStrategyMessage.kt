/*
 * Supplies a fixed log message for switchToPreEffect rejecting an invalid strategy.
 */
package com.oplus.aiunit.vision

object SwitchToPreEffectInvalidStrategyMessage : () -> String? {
    override fun invoke(): String? {
        return "switchToPreEffect: invalid strategy."
    }
}
