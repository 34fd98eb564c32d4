/*
 * Log message supplier that, when invoked, builds the cache-cleanup check's missing-file message
 * around the file's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.file.File

class CacheCleanUpFileMissingLog(private val fileToCheck: File) : Function0<String?> {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[shouldTriggerCacheCleanUp] file: ")
            .append(fileToCheck)
            .append(" not exist!")
            .toString()
    }
}
