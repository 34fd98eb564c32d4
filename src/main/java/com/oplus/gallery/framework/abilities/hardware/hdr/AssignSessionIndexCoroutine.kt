/*
 * Suspending step that takes an index for the session's surface key from the scheduler's index
 * factory and stores it on the session, inside one trace section.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import com.oplus.gallery.foundation.util.debug.GTrace

internal class AssignSessionIndexCoroutine(
    private val session: BrightenSession,
    private val scheduler: MultiBrightenAreaScheduler,
    private val callback: () -> Unit
) {
    suspend operator fun invoke() {
        GTrace.traceBegin("MultiBrightenAreaScheduler.assignSessionIndexWhenSessionOpen.PREVIEW_ENTER")
        session.index = scheduler.indexFactory.getIndex(session.surfaceKey)
        // The callback runs only after the index is stored, so it can read the new index.
        callback()
        GTrace.traceEnd()
    }
}
