/*
 * Log message for the cost of recording tips, with the time from startTime added by
 * LogAppendUtils.appendTime.
 */
package com.oplus.aiunit.vision

/**
 *记录提示时间
 *
 */
class RecordTipsTimeLog(private val startTime: Long) : Function0<String> {
    override fun invoke() = LogAppendUtils.appendTime(startTime, LogBuilderUtils.newLogBuilder("recordTipsTime, cost = "))
}
