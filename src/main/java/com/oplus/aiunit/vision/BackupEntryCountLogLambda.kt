/*
 * Builds the filtered backup entry count log line only when invoked, so the prefix builder and
 * count text are made at log time rather than at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileoperation.BackupEntry

/**
 * Log message lambda for filtered backup entry count
 */
class BackupEntryCountLogLambda(private val filteredEntryList: ArrayList<BackupEntry>) : () -> String? {
    override operator fun invoke(): String {
        val builder = LogTextBuilderUtils.newLogBuilder("[loopCheckCShotQuickList] filteredEntryList count = ")
        return ListLogHelper.appendSizeAndBuild(filteredEntryList, builder)
    }
}
