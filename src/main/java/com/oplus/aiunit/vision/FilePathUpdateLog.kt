/*
 * Builds, on each invoke, an updateFilePath log line with the old and new paths both passed
 * through PathMask.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class FilePathUpdateLog(val metaData: GFileMetaData, val newFilePath: String) : () -> String? {
    override fun invoke() = LogMessageBuilder.newLogBuilder("updateFilePath old:")
        .append(PathMask.mask(metaData.filePath)).append(", new:").run {
            PathLogHelper.appendMaskedPath(PathMask, newFilePath, this)
        }
}
