package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.LogBuilderMathUtils

/**
 * LnS结果耗时日志
 *
 * 记录LnS操作完成和结果显示的总耗时。
 *
 * 日志格式：`[recordShowLnsResultTime] need record lns result cost time=<耗时(毫秒)>`
 *
 * @param time LnS操作的耗时（毫秒）
 */
internal class LnsResultCostLog(
    private val time: Long
) : () -> String? {
    override fun invoke(): String? {
        // The raw long is appended as is; no unit label or formatting is added.
        return LogBuilderMathUtils.newBuilder("[recordShowLnsResultTime] need record lns result cost time=")
            .append(time).toString()
    }
}
