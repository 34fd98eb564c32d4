/*
 * Builds, only when invoked, a summary of the metadata mapping: the total list size, then the
 * sizes of the pending, not-uploaded, trashed-expired and duplicated maps.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class MetadataIdMapLog(
  private val metadataList: List<GFileMetaData>,
  private val metadataMap: Map<String, GFileMetaData>,
  private val notUploadedMetadataMap: Map<String, GFileMetaData>,
  private val trashedExpiredMetadataMap: Map<String, GFileMetaData>,
  private val duplicatedMetadataMap: Map<String, GFileMetaData>
) : () -> String? {
  override operator fun invoke(): String? {
    val stringBuilder = LogMessageBuilder.newLogBuilder("toMetadataIdMap total:")
    // The pending label is handed to ListAppender here, so the pending map size appended next
    // comes right after whatever it writes.
    ListAppender.appendListSize(metadataList, stringBuilder, " pending:")
    stringBuilder.append(metadataMap.size)
            .append(" notUploaded:")
            .append(notUploadedMetadataMap.size)
            .append(" trashedExpired:")
            .append(trashedExpiredMetadataMap.size)
            .append(" duplicated:")
            .append(duplicatedMetadataMap.size)
    return stringBuilder.toString()
  }
}
