package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import kotlinx.coroutines.CoroutineScope

/**
 * Collector for brighten focus presentation timing.
 *
 * Collects the non-null values of the diffed focus idle present timing flow and records a trace for each of them.
 */
class BrightenFocusCollector(
    private val section: PhotoBrightenSection,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The flow is read once, so the instance present when invoke starts is the one collected.
        val flow = section.diffedFocusIdlePresentTimingFlow
        flow.collectNotNull {
            // A new trace action is built for each non-null value; null values produce no trace.
            GTrace.trace(FocusSlotTrackTagSupplier, BurnPreventerTrackAction(section))
        }
    }
}
