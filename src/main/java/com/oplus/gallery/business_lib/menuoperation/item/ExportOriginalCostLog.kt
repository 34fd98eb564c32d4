/*
 * Log message giving the cost of the original video export.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

class ExportOriginalCostLog(private val startTime: Long) : () -> String {
    override fun invoke(): String {
        val builder = LogTextBuilderUtils.newLogBuilder("exportVideoOriginal, cost = ")
        // The start time, the prefixed builder and the " ms" suffix go to formatTimedText, and its
        // returned string is the message.
        return LogFormatUtils.formatTimedText(startTime, builder, " ms")
    }
}
