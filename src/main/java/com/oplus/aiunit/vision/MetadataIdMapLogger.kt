/*
 * Formats a metadata object into a log line using its string form when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class MetadataIdMapLogger(private val metadata: GFileMetaData) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("toMetadataIdMap file:").append(metadata).toString()
    }
}
