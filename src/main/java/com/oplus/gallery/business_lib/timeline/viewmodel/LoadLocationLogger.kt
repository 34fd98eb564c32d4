/*
 * Builds a location-load log line only when invoked, listing the window type, the elapsed cost,
 * the location list size before and after, and the node itself.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode

internal class LoadLocationLogger(
    private val type: String,
    private val time: Long,
    private val node: TimeNode,
    private val list: List<String>?
) : Function0<String?> {
    override fun invoke(): String? {
        val builder: StringBuilder = "loadLocation callback,type:"
            .let { log -> LogTextBuilderUtils.newLogBuilder(log) }
        builder.append(this.type)
        builder.append(",cost=")
        LogFormatUtils.appendTimedText(this.time, builder, ",size:")
        // A null location list or a null new list prints as "null" rather than as a size.
        builder.append(this.node.locationList?.size)
            .append("->")
            .append(this.list?.size)
            .append(",node:[")
            .append(this.node)
            .append(']')
        return builder.toString()
    }
}
