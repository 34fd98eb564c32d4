/*
 * Builds an error message that reports a delete count and the local file metadata.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

internal class CloudTrashDeleteErrorLog(
    private val count: Int?,
    private val localMetadata: GFileMetaData
) : () -> String {
    override fun invoke(): String {
        return buildString {
            append("updateValueWhenCloudNotInTrashed error ")
            append("data delete, deleteCount:")
            // A null count appends the text "null", because StringBuilder.append of a null object
            // writes that text.
            append(count)
            append(", localMetadata:")
            append(localMetadata)
        }
    }
}
