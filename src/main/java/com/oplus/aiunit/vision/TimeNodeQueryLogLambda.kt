/*
 * Builds a lazy log line for a time node query. It holds the cursor and node list so their counts
 * are read only when the message is produced. queryTime and time are appended as given, with no
 * unit conversion.
 */
package com.oplus.aiunit.vision

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType

private class TimeNodeQueryLogLambda(
    private val type: TimeNodeType,
    private val cursor: Cursor,
    private val nodes: List<TimeNode>,
    private val queryTime: Long,
    private val time: Long
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder().append("getTimeNodes. type:").append(type).append(", count:")
            .append(cursor.count).append(", nodeSize:")
            .append(nodes.size)
            .append(", queryTime:").append(queryTime).append(", totalTime:")
            .append(time)
            .toString()
    }
}
