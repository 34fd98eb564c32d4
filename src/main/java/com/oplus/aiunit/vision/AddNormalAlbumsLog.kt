/*
 * Lazily builds a log line with the title album index, then the sizes of the system, local normal
 * and final album lists, each after its label.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import kotlin.jvm.internal.Ref

class AddNormalAlbumsLog(
    private val titleAlbumIndex: Ref.IntRef,
    private val newSystemAlbums: List<AlbumEntry>,
    private val newLocalNormalAlbums: List<AlbumEntry>,
    private val finalAlbums: List<AlbumEntry>
) : () -> String {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("addNewNormalToFinalAlbums: titleIndex=")
        // The index comes from the shared IntRef when the message is built, so the log shows its
        // value at that moment.
        builder.append(titleAlbumIndex.element)
        builder.append(",sysSize=")
        LogListAppender.appendListSize(newSystemAlbums, builder, ",normalSize=")
        LogListAppender.appendListSize(newLocalNormalAlbums, builder, ",finalSize=")
        return LogListFinisher.appendListSizeAndBuild(finalAlbums, builder)
    }
}
