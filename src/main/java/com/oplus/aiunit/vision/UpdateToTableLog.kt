/*
 * Builds the "updateToTable:" log line lazily from the shared sbLog, the change counter, and the
 * six album and bucket change lists.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.BucketEntry

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class UpdateToTableLog(
    val sbLog: StringBuilder,
    val changCount: Ref.IntRef,
    val insertAlbums: List<AlbumEntry>,
    val updateAlbums: List<AlbumEntry>,
    val deleteAlbums: List<AlbumEntry>,
    val insertBuckets: List<BucketEntry>,
    val updateBuckets: List<BucketEntry>,
    val deleteBuckets: List<BucketEntry>
) : Lambda<String?>(0), Function0<String?> {
    /**
     * Each invoke appends its "Count[total=… iA=… dB=…]" block to sbLog itself, so a second call
     * leaves two blocks. The returned text is "updateToTable: " followed by everything in sbLog,
     * including anything callers put there earlier.
     */
    override fun invoke() = sbLog.append(LogMessageBuilder.newLogBuilder("Count[total=").apply {
        append(changCount.element)
        append(" iA=")
        LogAppendHelper.appendListSize(insertAlbums, this, ",uA=")
        LogAppendHelper.appendListSize(updateAlbums, this, ",dA=")
        LogAppendHelper.appendListSize(deleteAlbums, this, ",iB=")
        LogAppendHelper.appendListSize(insertBuckets, this, ",uB=")
        LogAppendHelper.appendListSize(updateBuckets, this, ",dB=")
        append(deleteBuckets.size)
        append(']')
    }.toString()).toString().run {
        "updateToTable: $sbLog"
    }
}
