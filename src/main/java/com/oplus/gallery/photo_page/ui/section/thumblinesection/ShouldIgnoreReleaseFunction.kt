/*
 * Wraps the strategy's shouldIgnoreReleaseContentWhenDataChanged check as a (machine) -> Boolean,
 * so it can be set as a state machine's shouldIgnoreReleaseContent.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine

class ShouldIgnoreReleaseFunction(private val strategy: ThumbLineWindowLoadingStrategy) :
    (ThumbLineClimberStateMachine) -> Boolean {
    override fun invoke(machine: ThumbLineClimberStateMachine): Boolean {
        return strategy.shouldIgnoreReleaseContentWhenDataChanged(machine)
    }
}
