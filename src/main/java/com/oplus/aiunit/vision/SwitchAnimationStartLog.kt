/*
 * Returns a fixed log message for when the switch animation listener reports its start.
 */
package com.oplus.aiunit.vision

object SwitchAnimationStartLog : Function0<String?> {

    override fun invoke(): String {
        return "startSwitchByAnimation addListener onStart"
    }
}
