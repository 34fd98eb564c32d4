/*
 * Builds the log message for a window range update. The windowRange is read from the request when
 * the message is built, while the index, window size and total count are the values captured at
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.loader.PipelineContext

internal class WindowRangeUpdateLogMessage(
        private val context: PipelineContext<Any, Any>,
        private val indexOfKey: Int,
        private val windowSize: Int,
        private val totalCount: Int,
) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[updateWindowRangeIfNeed] updated , ")
                .append("window range : ").append(context.loadRequest.windowRange)
                .append(" , indexOfKey : ").append(indexOfKey)
                .append(" , windowSize : ").append(windowSize).append(" , ")
                .append("totalCount : ").append(totalCount).toString()
    }
}
