/*
 * Tears down one climber state machine by releasing it through the strategy, then removing it from
 * both stateMachineStates and pendingRemovalMachines.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine

class DestroySlotAction(
    private val strategy: ThumbLineWindowLoadingStrategy,
    private val slot: ThumbLineClimberStateMachine
) : () -> Unit {
    override fun invoke() {
        strategy.releaseMachine(slot)
        strategy.stateMachineStates.remove(slot)
        strategy.pendingRemovalMachines.remove(slot)
    }
}
