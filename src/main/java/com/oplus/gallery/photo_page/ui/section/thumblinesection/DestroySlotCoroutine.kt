/*
 * Hands DestroySlotAction to GTrace.trace under a section name ending in the slot position, e.g.
 * position 7 gives "ThumbLineWindowLoadingStrategy.onDestroySlot.7"; no coroutine is launched
 * here.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine

class DestroySlotCoroutine(
    private val position: Int,
    private val strategy: ThumbLineWindowLoadingStrategy,
    private val slot: ThumbLineClimberStateMachine
) {
    fun run() {
        GTrace.trace("ThumbLineWindowLoadingStrategy.onDestroySlot.$position", DestroySlotAction(strategy, slot))
    }
}
