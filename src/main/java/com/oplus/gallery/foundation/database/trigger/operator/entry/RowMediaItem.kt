/*
 * Flattens one media row, given as ContentValues, into an immutable item that trigger operations
 * can inspect, and derives a CoverItem from its local id, path and dates. Each field is read by
 * its column key. A missing key falls back to an empty string, zero or false, so no field is null.
 */
package com.oplus.gallery.foundation.database.trigger.operator.entry

import android.content.ContentValues
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.database.util.DatabaseUtils

data class RowMediaItem constructor(
    val data: String,

    val bucketId: Int,

    val bucketPath: String,

    val isTrashed: Boolean,

    val isFavorite: Boolean,

    val isPending: Boolean,

    val tagFlags: Int,

    val isInvalid: Boolean,

    val bucketName: String = "",

    val mimeType: String,

    val mediaType: Int,

    val cShotId: Long,

    val dateTaken: Long = 0,

    val dateModified: Long = 0,

    val orientation: Int = 0,

    val mediaId: Int = 0,

    val localId: Int = 0,
) {
    fun createCoverItem(): CoverItem = CoverItem(
        localId,
        data,
        dateModified,
        dateTaken,
    )

    companion object {
        /** [createRowMediaItem] in the plain form its callers use. */
        @JvmName("createRowMediaItemOf")
        fun createRowMediaItem(values: ContentValues): RowMediaItem = values.createRowMediaItem()

        fun ContentValues.createRowMediaItem(): RowMediaItem {
            val data = getAsString("_data").orEmpty()
            val bucketId = getAsInteger("bucket_id") ?: 0
            val bucketPath = getAsString("bucket_path").orEmpty()
            // Each flag is true only for the integer 1, so a missing value or any other number,
            // such as 2, gives false.
            val trashed = getAsInteger("is_trashed") == 1
            val isFavorite = getAsInteger("is_favorite") == 1
            val isPending = getAsInteger("is_pending") == 1
            val tagFlags = getAsInteger("tagflags") ?: 0
            // The raw value, 0 when absent, goes through DatabaseUtils.isDataValid, and the item
            // is marked invalid when that check fails.
            val invalid = !DatabaseUtils.isDataValid(getAsInteger("invalid") ?: 0)
            val bucketName = getAsString("bucket_display_name").orEmpty()
            val mimeType = getAsString("mime_type").orEmpty()
            val mediaType = getAsInteger("media_type") ?: 0
            val cShotId = getAsLong("cshot_id") ?: 0L
            val dateTaken = getAsLong("datetaken") ?: 0L
            val dateModified = getAsLong("date_modified") ?: 0L
            val orientation = getAsInteger("orientation") ?: 0
            val mediaId = getAsInteger("media_id") ?: 0
            // localId comes from the _id column, not media_id, and createCoverItem passes it as
            // its first argument.
            val localId = getAsInteger("_id") ?: 0

            return RowMediaItem(
                data = data,
                bucketId = bucketId,
                bucketPath = bucketPath,
                isTrashed = trashed,
                isFavorite = isFavorite,
                isPending = isPending,
                tagFlags = tagFlags,
                isInvalid = invalid,
                bucketName = bucketName,
                mimeType = mimeType,
                mediaType = mediaType,
                cShotId = cShotId,
                dateTaken = dateTaken,
                dateModified = dateModified,
                orientation = orientation,
                mediaId = mediaId,
                localId = localId,
            )
        }
    }
}
