/*
 * Produces a log message reporting how long a synchronous compose took, appending the millisecond
 * count to a fixed prefix each time it is invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.LogBuilderMathUtils

/**
 * 合成耗时日志
 *
 * 记录同步合成主体操作的耗时性能日志。
 *
 * 日志格式：`[composeSelectedSubjectsSync] composeCostMills: <耗时(毫秒)>`
 *
 * @param composeCostMills 合成耗时（毫秒）
 */
internal class ComposeCostLog(
    private val composeCostMills: Long
) : () -> String? {
    override fun invoke(): String? {
        return LogBuilderMathUtils.newBuilder("[composeSelectedSubjectsSync] composeCostMills: ")
            .append(composeCostMills).toString()
    }
}
