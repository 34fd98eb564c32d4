/*
 * Supplies the fixed log text for an empty cache range.
 */
package com.oplus.aiunit.vision

/**
 * 打印更新加载范围失败的日志
 *
 */
object LoadingRangeFailMessage : Function0<String> {
    override fun invoke(): String {
        return "[updateLoadingRange] failed , cause cache range is empty"
    }
}
