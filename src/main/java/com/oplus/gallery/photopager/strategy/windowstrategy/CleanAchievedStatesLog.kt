/*
 * Lazily builds a log line listing the state of every node in the machine's state sequence, only
 * when invoked.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

internal class CleanAchievedStatesLog(private val machine: WindowStateMachine) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[cleanAchievedStates] exceptStateSequence=").append(
            machine.stateSequence.map { it.state },
        ).toString()
    }
}
