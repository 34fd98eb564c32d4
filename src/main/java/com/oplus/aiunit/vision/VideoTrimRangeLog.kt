/*
 * Produces a log line with the start and end times, in microseconds, of the trim range used to
 * create a new OLive.
 */
package com.oplus.aiunit.vision

class VideoTrimRangeLog(
    private val startTimeUs: Long,
    private val endTimeUs: Long,
) : () -> String? {
    override fun invoke(): String? {
        return "updateVideoTrimRange, create new olive, startTimeUs=".newLogBuilder()
            .append(startTimeUs).append(", endTimeUs=").append(endTimeUs)
            .toString()
    }
}
