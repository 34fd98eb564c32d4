/*
 * Builds, on demand, a log line pairing a dispatched state event with the decider's state.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingDecider.StateEvent

private class DataLoadingStateEventLog(
    private val stateEvent: StateEvent,
    private val decider: DataLoadingDecider,
) : () -> String? {
    override fun invoke(): String? {
        // The decider's state is read when invoke runs, so a later call shows any newer state.
        return "[updateDataLoadingState]event dispatched : $stateEvent , new state : ${decider.state} "
    }
}
