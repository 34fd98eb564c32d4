/*
 * Supplies a fixed log message for when the export directory was not created while getting the
 * backup preview size.
 */
package com.oplus.aiunit.vision

object BackupPreviewSizeLog : () -> String? {
    override fun invoke(): String? {
        return "[getBackupPreviewSize] exportDirectoryName not MakeDirectory"
    }
}
