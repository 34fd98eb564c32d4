/*
 * Lazily builds a log line listing the dirty states chosen to turn on, only when invoked.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

internal class TurnOnExpectStatesLog(private val dirtyStatesToTurnOn: List<WindowStateMachine.DirtyState>) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[tryTurnOnExpectStates] dirtyStatesToTurnOn=").append(dirtyStatesToTurnOn).toString()
    }
}
