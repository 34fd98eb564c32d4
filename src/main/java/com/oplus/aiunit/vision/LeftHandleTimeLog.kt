/*
 * Builds, when invoked, the left-handle update log line from the handle time and select-position
 * percent captured at construction.
 */
package com.oplus.aiunit.vision

/**
 * 左侧时间和百分比更新日志
 */
class LeftHandleTimeLog(private val leftHandleTime: Long,private val selectPosPercent: Float) : (()-> String?) {
    override fun invoke(): String? {
        return newLogBuilder("[notifyUpdateLeftHandleTimeMsWithPercent] leftTime = ").append(leftHandleTime)
            .append(", selectPosPercent = ").append(selectPosPercent).toString()
    }
}
