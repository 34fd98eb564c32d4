/*
 * Supplies a fixed log message saying a media sync is needed because a media id is still missing.
 */
package com.oplus.aiunit.vision

object MetadataMediaSyncMessage : () -> String? {
    override fun invoke(): String? {
        return "processMetadataWithMediaId, need execute media sync when mediaId is still not found"
    }
}
