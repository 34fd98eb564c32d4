/*
 * Supplies constant log text naming the cancel-when-exit-transition step.
 */
package com.oplus.aiunit.vision

internal object CancelWhenExitTransitionLog :
    () -> String {
    override fun invoke(): String = "[doCancelWhenExitTransition]"
}
