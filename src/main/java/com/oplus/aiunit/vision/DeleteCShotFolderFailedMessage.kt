/*
 * Singleton no-argument function whose every call returns the same constant log text.
 */
package com.oplus.aiunit.vision

/**
 * 作用效果：删除连拍文件夹失败时的日志内容
 */
object DeleteCShotFolderFailedMessage : () -> String? {
    override fun invoke(): String? {
        return "[deleteCShotFolder] deleteLeftFiles Cshot Directory.delete failed"
    }
}
