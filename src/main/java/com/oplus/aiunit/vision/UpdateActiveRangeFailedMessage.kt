/*
 * Singleton function returning one constant log line, typed as non-null String rather than
 * String?.
 */
package com.oplus.aiunit.vision

/**
 * 作用效果：窗口范围为空、更新激活范围失败时的日志内容
 */
object UpdateActiveRangeFailedMessage : () -> String {
    override fun invoke(): String {
        return "[updateActiveAndCacheRangeIfNeed] failed , cause window range is empty"
    }
}
