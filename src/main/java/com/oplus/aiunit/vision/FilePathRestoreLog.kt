/*
 * Builds the log text for a restored file whose path is updated. The old path is masked with
 * PathMask.mask, and the new path is passed with PathMask to MaskLogUtils.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class FilePathRestoreLog(
    private val localMetadata: GFileMetaData,
    private val newFilePath: String,
) : () -> String {
    override fun invoke(): String {
        val builder = LogTextBuilderUtils.newLogBuilder("updateFilePathNotInMediaStoreWhenRestored oldFilePath:")
            .append(PathMask.mask(localMetadata.filePath))
            .append(", newFilePath:")
        // appendMaskedPath gets the builder holding the prefix and old path, and produces the
        // final text.
        return MaskLogUtils.appendMaskedPath(PathMask, newFilePath, builder)
    }
}
