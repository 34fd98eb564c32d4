/*
 * Builds the log text for how long building the parse entries took, timed from startTime by
 * TimeLogUtils.
 */
package com.oplus.aiunit.vision

class NeedParseEntriesCostLog(
    private val startTime: Long
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogTextBuilderUtils.newLogBuilder("getNeedParseEntries, build entry cost time:")
        return TimeLogUtils.appendTime(startTime, builder)
    }
}
