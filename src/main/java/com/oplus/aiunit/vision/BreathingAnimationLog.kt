/*
 * Supplies a fixed log tag message for starting the breathing background animation.
 */
package com.oplus.aiunit.vision

object BreathingAnimationLog : () -> String? {
    override fun invoke(): String? {
        return "[startBreathingBgAnimation]"
    }
}
