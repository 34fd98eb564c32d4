/*
 * Builds the log line for a duplicated media id only when invoked, naming the earlier id and the
 * current metadata as appended text.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class DuplicateMediaIdMessage(private val mediaId: Long, private val metadata: GFileMetaData) :
    Function0<String?> {

    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder(
            "convertToMediaIdMap, metadata has duplicated mediaIds, prev:"
        ).append(mediaId).append(", cur:").append(metadata).toString()
    }
}
