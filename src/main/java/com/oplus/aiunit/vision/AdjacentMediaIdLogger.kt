/*
 * Lazily builds a log line giving the collected adjacent media id count, then lets
 * LogTimeUtils.appendTime add the cost measured from startTime.
 */
package com.oplus.aiunit.vision

internal class AdjacentMediaIdLogger(
    private val adjacentMediaIdList: ArrayList<Int>,
    private val startTime: Long
) : () -> String? {

    override fun invoke(): String {
        val logBuilder2 = LogTextBuilderUtils.newLogBuilder("<collectAnotherQuickMediaId> after collectadjacentMediaIdList.size=")
        logBuilder2.append(adjacentMediaIdList.size)
        logBuilder2.append(",cost time=")
        return LogTimeUtils.appendTime(startTime, logBuilder2)
    }
}
