/*
 * Handles a changed item at one thumbnail-line slot. Inside a trace section it logs the old and
 * new view data, then makes the climber state machine fall back to its data state. During that
 * fall-off, a strategy-supplied predicate decides whether releasing content is skipped, and the
 * default predicate is put back afterwards.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import kotlinx.coroutines.CoroutineScope

class ContentChangedClimberStateCoroutine(
    private val stateMachine: ThumbLineClimberStateMachine,
    private val strategy: ThumbLineWindowLoadingStrategy,
    private val position: Int,
    private val slotViewData: PhotoItemViewData,
    private val newViewData: PhotoItemViewData
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        GTrace.trace("ThumbLineWindowLoadingStrategy.updateClimberState.contentEquals.not") {
            GLog.d("ThumbLineWindowLoadingStrategy") { "[updateClimberState] position:${position} content changed from ${slotViewData} to $newViewData" }
            // The predicate is swapped in only around fallOffToData, so only this fall-off uses
            // the strategy's data-changed rule.
            stateMachine.shouldIgnoreReleaseContent = strategy::shouldIgnoreReleaseContentWhenDataChanged
            stateMachine.fallOffToData()
            // Restoring the default here keeps later transitions on the default rule.
            stateMachine.shouldIgnoreReleaseContent = ThumbLineClimberStateMachine.DEFAULT_SHOULD_IGNORE_RELEASE_CONTENT
        }
    }

}
