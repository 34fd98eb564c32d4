/*
 * Lazily builds a log line reporting the coordinator's pending selection after data loads.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class DataLoadedPendingPositionLog(private val coordinator: ThumbLineContract) : () -> String {
    /**
     * pendingSelection is read at invoke time, not at construction.
     */
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[diffedViewDataSetChangeObserver] data loaded , layout pending position ")
            .append(coordinator.pendingSelection)
            .toString()
    }
}
