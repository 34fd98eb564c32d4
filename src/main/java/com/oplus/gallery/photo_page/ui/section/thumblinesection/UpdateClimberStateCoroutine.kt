/*
 * Hands UpdateClimberStateAction, built from the same five arguments, to GTrace.trace under one
 * fixed section name for slots whose view data changed.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class UpdateClimberStateCoroutine(
    private val stateMachine: ThumbLineClimberStateMachine,
    private val strategy: ThumbLineWindowLoadingStrategy,
    private val position: Int,
    private val slotViewData: PhotoItemViewData,
    private val newViewData: PhotoItemViewData?
) {
    /**
     * No coroutine is launched here, and unlike DestroySlotCoroutine, the section name leaves out
     * the position.
     */
    fun run() {
        GTrace.trace(
            "ThumbLineWindowLoadingStrategy.updateClimberState.idEquals.not",
            UpdateClimberStateAction(stateMachine, strategy, position, slotViewData, newViewData)
        )
    }
}
