/*
 * Drops a climber state machine back to idle after its slot's view data changed, and logs the old
 * and new ids first.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class UpdateClimberStateAction(
    private val stateMachine: ThumbLineClimberStateMachine,
    private val strategy: ThumbLineWindowLoadingStrategy,
    private val position: Int,
    private val slotViewData: PhotoItemViewData,
    private val newViewData: PhotoItemViewData?
) : () -> Unit {
    override fun invoke() {
        GLog.d("ThumbLineWindowLoadingStrategy") { ViewDataChangedLog(position, slotViewData, newViewData).invoke() }
        // The data-changed check is installed only for the fallOffToIdle call and the default is
        // restored right after, so later transitions use the default rule.
        stateMachine.shouldIgnoreReleaseContent = ShouldIgnoreReleaseFunction(strategy)
        stateMachine.fallOffToIdle()
        stateMachine.shouldIgnoreReleaseContent = ThumbLineClimberStateMachine.DEFAULT_SHOULD_IGNORE_RELEASE_CONTENT
    }
}
