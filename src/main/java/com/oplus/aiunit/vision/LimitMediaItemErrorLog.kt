/*
 * Builds the limitMediaItem error log text with the time node list size and the current node
 * index.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import kotlin.jvm.internal.Ref

class LimitMediaItemErrorLog(
    private val timeNodes: List<TimeNode>,
    private val nodeIndex: Ref.IntRef
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogTextBuilderUtils.newLogBuilder("limitMediaItem. error. size=")
        LogAppendUtils.appendListSize(timeNodes, builder, ", nodeIndex=")
        // nodeIndex is a shared Ref, so the value logged is the one held when the text is built,
        // not when this object was made.
        return builder
            .append(nodeIndex.element)
            .toString()
    }
}
