/*
 * Stateless supplier of one fixed log message for a null target descriptor.
 */
package com.oplus.aiunit.vision

/**
 * 因目标文件描述符为空，无法迁移exif
 */
object MigrateExifNullFdLog : () -> String? {
    override fun invoke(): String? {
        return "<migrateExifData> failed because of targetFd is null!"
    }
}
