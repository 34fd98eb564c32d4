/*
 * Supplies a constant log message about seamless transitions, produced only on invoke.
 */
package com.oplus.aiunit.vision

object SeamlessTransitionLog : Function0<String?> {
    override fun invoke(): String = "updateSeamlessTransitionIfNeeded:hasSeamlessTransition" +
            " and waitSeamlessTransitionFinish"
}
