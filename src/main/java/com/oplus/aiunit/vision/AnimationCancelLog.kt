/*
 * Supplies a constant log message for when cancelling the exit animation is skipped.
 */
package com.oplus.aiunit.vision

internal object AnimationCancelLog : () -> String {
    override fun invoke(): String {
        return "[doCancelAnimationIfExitRunning] transitionState is not exit running return"
    }
}
