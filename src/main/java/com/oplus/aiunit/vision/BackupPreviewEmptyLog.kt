/*
 * Singleton that supplies a fixed log message for an empty backup files directory.
 */
package com.oplus.aiunit.vision

/**
 * 获取备份预览尺寸时备份文件目录为空的LOG打印内容
 */
object BackupPreviewEmptyLog: Function0<String> {
    override fun invoke(): String {
        return "[getBackupPreviewSize] backup files directory is empty"
    }

}
