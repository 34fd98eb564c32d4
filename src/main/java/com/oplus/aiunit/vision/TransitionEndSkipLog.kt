/*
 * Supplies a fixed message logged when the transition has not ended.
 */
package com.oplus.aiunit.vision

internal object TransitionEndSkipLog : () -> String? {
    override fun invoke(): String =
        "[updateTransitionContentWhenTransitionEnd] transitionState is not TRANSITION_END ,return"
}
