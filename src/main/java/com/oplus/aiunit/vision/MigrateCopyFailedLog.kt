/*
 * Supplies a fixed log message for a failed file copy during migration.
 */
package com.oplus.aiunit.vision

internal object MigrateCopyFailedLog : () -> String {
    override fun invoke(): String {
        return "<migrateSrcFileToDstFile> copyFile failed, skip migrate. return false."
    }
}
