/*
 * Lazily builds a log line listing the dirty states chosen to turn off, only when invoked.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

internal class TurnOffExpectStatesLog(private val dirtyStatesToTurnOff: List<WindowStateMachine.DirtyState>) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[tryTurnOffExpectStates] dirtyStatesToTurnOff=").append(dirtyStatesToTurnOff).toString()
    }
}
