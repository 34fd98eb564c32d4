/*
 * Stateless idle listener for the window state machine that does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStateMachine

object EmptyIdleListener : (WindowStateMachine) -> Unit {
    override fun invoke(it: WindowStateMachine) {
    }
}
