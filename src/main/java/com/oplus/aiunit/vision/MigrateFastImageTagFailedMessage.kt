/*
 * Singleton no-argument function that returns the same constant log text on every call.
 */
package com.oplus.aiunit.vision

/**
 * 作用效果：目标文件描述符为空、迁移失败时的日志内容
 */
object MigrateFastImageTagFailedMessage : () -> String? {
    override fun invoke(): String? {
        return "<removeFastImageTagFlag> targetUri fd is null, migrate failed."
    }
}
