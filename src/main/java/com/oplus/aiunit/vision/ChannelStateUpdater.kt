/*
 * Suspendable step that sets a brighten state machine's channel state and notifies its listener,
 * but only while the machine is still in the expected state; otherwise it logs the mismatch and
 * drops the change. A trace section wraps the whole step.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.taskscheduling.statemachine.IState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.hardware.hdr.MultiBrightenAreaStateMachine
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import kotlinx.coroutines.CoroutineScope

class ChannelStateUpdater(
    private val machine: MultiBrightenAreaStateMachine,
    private val expectedState: IState,
    private val inChannelState: IBrightenSession.ChannelState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GTrace.traceBegin("MultiBrightenAreaStateMachine.setAndNotifyChannelStateChange")

        // If the machine has left the expected state, the requested channel state is ignored; the
        // log shows the machine's current channel state, not the requested one.
        if (machine.currentState != expectedState) {
            GLog.i(
                "MultiBrightenAreaStateMachine",
                LogTextBuilderUtils.newLogBuilder("setAndNotifyChannelStateChange current channel state is ")
                    .append(machine.currentState)
                    .append(",expected is ")
                    .append(expectedState)
                    .append(", ignore set channel state ")
                    .append(machine.channelState)
                    .toString()
            )
        } else {
            // The field is set before notifying, so a listener that reads it back sees the new
            // value.
            machine.channelState = inChannelState
            machine.channelStateChangeNotifier.onChannelStateChange(machine.surfaceKey, inChannelState)
        }

        // Runs on both branches, closing the trace section opened at the top.
        GTrace.traceEnd()
    }
}
