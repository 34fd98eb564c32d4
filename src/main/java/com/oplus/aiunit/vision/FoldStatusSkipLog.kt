/*
 * Returns the same fixed fold-status skip log message on every call.
 */
package com.oplus.aiunit.vision

/**
 * 只有一个固定字符串的lambda类
 *
 */
object FoldStatusSkipLog : () -> String? {
    override fun invoke(): String? {
        return "[performFoldStatusDiffChange] skip, newDisplay not found"
    }
}
