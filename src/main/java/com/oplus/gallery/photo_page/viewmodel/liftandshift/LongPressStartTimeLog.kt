package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.LogBuilderMathUtils

/**
 * 长按开始时间日志
 *
 * 记录长按操作的开始时间。
 *
 * 日志格式：`[recordLongPressStartTime] need record start time=<时间戳>`
 *
 * @param time 长按操作的开始时间（毫秒）
 */
internal class LongPressStartTimeLog(
    private val time: Long
) : () -> String? {
    override fun invoke(): String? {
        // The raw long is appended with no date formatting or unit conversion.
        return LogBuilderMathUtils.newBuilder("[recordLongPressStartTime] need record start time=")
            .append(time).toString()
    }
}
