/*
 * Supplies a fixed log message reporting that the switch animation was cancelled.
 */
package com.oplus.aiunit.vision

object SwitchAnimationCancelLogLambda : () -> String? {
    override fun invoke(): String = "startSwitchByAnimation addListener onCancel"
}
