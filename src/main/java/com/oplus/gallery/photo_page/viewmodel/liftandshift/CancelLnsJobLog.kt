/*
 * Builds the log line for a cancelled LnS job by appending the given reason to a fixed tag.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.LogBuilderMathUtils

/**
 * 取消LnS任务日志
 *
 * 记录LnS任务被取消的原因日志。
 *
 * 日志格式：`[cancelLnsJob] reason=<原因>`
 *
 * @param reason 取消原因
 */
internal class CancelLnsJobLog(
    private val reason: String
) : () -> String? {
    override fun invoke(): String? {
        return LogBuilderMathUtils.newBuilder("[cancelLnsJob] reason=").append(reason).toString()
    }
}
