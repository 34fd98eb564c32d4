/*
 * Stateless supplier of one fixed log message for a missing migration directory.
 */
package com.oplus.aiunit.vision

/**
 * 因迁移的目录不存在无法迁移
 */
object MigrateSrcDirLog : () -> String? {
    override fun invoke(): String? {
        return "<migrateSrcFileToDstFile> directory is not exist, created failed, skip create image."
    }
}
