/*
 * Formats, when invoked, a log line with the current time node's id, its index and its item count,
 * read from the shared Ref boxes at that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import kotlin.jvm.internal.Ref

class LimitMediaItemLogMessage(
    private val timeNodes: List<TimeNode>,
    private val nodeIndex: Ref.IntRef,
    private val itemCountInCurrentNode: Ref.IntRef,
) : () -> String {
    override fun invoke(): String {
        // nodeIndex must be a valid index into timeNodes when invoked, or this lookup throws.
        return newLogBuilder("limitMediaItem. day=").append(timeNodes[nodeIndex.element].id)
            .append(", nodeIndex=").append(nodeIndex.element)
            .append(", count=").append(itemCountInCurrentNode.element)
            .toString()
    }
}
