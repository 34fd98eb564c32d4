/*
 * Lazily builds a log line listing each node state in the machine's state sequence, evaluated only
 * when invoked.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

internal class CleanRedundantStatesLog(private val machine: WindowStateMachine) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[cleanRedundantStates] exceptStateSequence=").append(
            machine.stateSequence.map { it.state },
        ).toString()
    }
}
