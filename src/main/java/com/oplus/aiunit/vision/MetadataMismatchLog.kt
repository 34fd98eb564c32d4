/*
 * Builds a log line for a mismatch between local and cloud metadata, showing the size and id of
 * each side. The fields are read when invoke runs, so it shows their values at logging time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

internal class MetadataMismatchLog(
    private val localMetadata: GFileMetaData,
    private val cloudMetadata: GFileMetaData
) : () -> String? {
    override fun invoke(): String? =
        newLogBuilder("createUpdateValues, local data not match cloud data, do reset. local size:")
            .append(localMetadata.size).append(", cloud size:").append(cloudMetadata.size)
            .append(", local id:").append(localMetadata.id)
            .append(", cloud id:").append(cloudMetadata.id).toString()
}
