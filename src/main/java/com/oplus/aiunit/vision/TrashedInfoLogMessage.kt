/*
 * Builds the trash-update log line on invocation with the result array's size, null entries
 * included. It then returns whatever TimeStrings.appendTime makes from startTime and the builder.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult

class TrashedInfoLogMessage(val results: Array<BatchResult?>, val startTime: Long) : Function0<String?> {
    override fun invoke(): String? {
        val builder = StringBuilders.newLogBuilder("updateTrashedInfo, success count = ").append(results.size).append(", cost = ")
        return TimeStrings.appendTime(startTime, builder)
    }
}
