/*
 * Supplies one fixed log message for the end of the switch animation on each invoke.
 */
package com.oplus.aiunit.vision

object SwitchAnimationEndLogLambda : Function0<String?> {
    override fun invoke(): String {
        return "startSwitchByAnimation addListener onEnd"
    }
}
