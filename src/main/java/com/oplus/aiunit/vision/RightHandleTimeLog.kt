/*
 * Builds a log message holding the right handle time and the selected position percent.
 */
package com.oplus.aiunit.vision

internal class RightHandleTimeLog(
    private val rightHandleTime: Long,
    private val selectPosPercent: Float
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[notifyUpdateRightHandleTimeMsWithPercent] rightTime = ")
            .append(rightHandleTime)
            .append(" selectPosPercent = ").append(selectPosPercent)
            .toString()
    }
}
