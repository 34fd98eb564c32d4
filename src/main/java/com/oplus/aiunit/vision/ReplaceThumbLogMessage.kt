/*
 * Lazily builds a log line about replacing a thumbnail from the original file, including the file
 * path, the record's recycler flag and whether it succeeded.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.standard_lib.file.File

internal class ReplaceThumbLogMessage(
    val originFile: File,
    val localRecord: GFileMetaData,
    val success: Boolean,
) : () -> String? {

    /**
     * The path passes through PathMask.mask rather than being appended raw, and isRecycler() is
     * read when the text is built, not at construction.
     */
    override fun invoke(): String = LogTextBuilderUtils
        .newLogBuilder("replaceThumbByOriginalFile file:")
        .append(PathMask.mask(originFile.absolutePath))
        .append(", isRecycler:")
        .append(localRecord.isRecycler())
        .append(", success:")
        .append(success)
        .toString()
}
