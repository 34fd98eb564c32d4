/*
 * Releases the state machine's current photo slot through the loading strategy and resets its idle
 * listener to a no-op.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStateMachine

class WindowSlotReleaser(
    private val stateMachine: WindowStateMachine,
    private val strategy: WindowLoadingStrategy
) : (WindowStateMachine) -> Unit {
    override fun invoke(it: WindowStateMachine) {
        stateMachine.idleListener = EmptyIdleListener
        val photoSlot = stateMachine.photoSlot
        if (photoSlot != null) {
            strategy.slotRefresh.releaseSlot(photoSlot)
        }
        // Clearing the slot means a later call finds it null and skips the release.
        stateMachine.photoSlot = null
    }
}
