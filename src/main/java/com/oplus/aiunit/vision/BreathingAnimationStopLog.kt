/*
 * Lazily supplies a fixed log message tagged for stopping the breathing background animation.
 */
package com.oplus.aiunit.vision

object BreathingAnimationStopLog : Function0<String?> {
    override fun invoke(): String? {
        return "[stopBreathingBgAnimation]"
    }
}
