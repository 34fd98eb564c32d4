/*
 * Collects column values for one media row into a ContentValues through chained setters. Each
 * setter writes one fixed column name and returns the same builder, so calls can be strung
 * together. build hands back the internal object itself rather than a copy, so setters called
 * after build still change what the caller holds.
 */
package com.oplus.gallery.foundation.database.builder

import android.content.ContentValues

class LocalColumnsCvsBuilder {
    /**
     * One instance per builder. Setting the same column twice keeps only the last value, because
     * ContentValues.put replaces an existing key.
     */
    private val values: ContentValues = ContentValues()

    /**
     * Can be called more than once, and every call returns the same object, so building two rows
     * needs two builders.
     */
    fun build(): ContentValues {
        return values
    }

    fun setBucketId(bucketId: Int): LocalColumnsCvsBuilder {
        values.put("bucket_id", bucketId)
        return this
    }

    fun setBucketName(bucketName: String): LocalColumnsCvsBuilder {
        values.put("bucket_display_name", bucketName)
        return this
    }

    fun setCshotId(cshotId: Long): LocalColumnsCvsBuilder {
        values.put("cshot_id", cshotId)
        return this
    }

    fun setData(path: String): LocalColumnsCvsBuilder {
        values.put("_data", path)
        return this
    }

    fun setDateTaken(dateTaken: Long): LocalColumnsCvsBuilder {
        values.put("datetaken", dateTaken)
        return this
    }

    fun setDisplayName(name: String): LocalColumnsCvsBuilder {
        values.put("_display_name", name)
        return this
    }

    fun setExtTagFlags(extTagFlags: Long): LocalColumnsCvsBuilder {
        values.put("ext_tag_flags", extTagFlags)
        return this
    }

    /**
     * Stored as a string value, unlike the numeric flag setters, so the column receives whatever
     * text the caller passes.
     */
    fun setIsFavor(isFavor: String): LocalColumnsCvsBuilder {
        values.put("is_favorite", isFavor)
        return this
    }

    fun setIsPending(isPending: Int): LocalColumnsCvsBuilder {
        values.put("is_pending", isPending)
        return this
    }

    /**
     * Latitude and longitude are stored exactly as given, with no range check.
     */
    fun setLatitude(latitude: Double): LocalColumnsCvsBuilder {
        values.put("latitude", latitude)
        return this
    }

    fun setLongitude(longitude: Double): LocalColumnsCvsBuilder {
        values.put("longitude", longitude)
        return this
    }

    fun setMediaId(mediaId: Long): LocalColumnsCvsBuilder {
        values.put("media_id", mediaId)
        return this
    }

    fun setMediaType(mediaType: Int): LocalColumnsCvsBuilder {
        values.put("media_type", mediaType)
        return this
    }

    fun setMimeType(mimeType: String): LocalColumnsCvsBuilder {
        values.put("mime_type", mimeType)
        return this
    }

    fun setRelativePath(relativePath: String): LocalColumnsCvsBuilder {
        values.put("relative_path", relativePath)
        return this
    }

    fun setSize(size: Long): LocalColumnsCvsBuilder {
        values.put("_size", size)
        return this
    }
    fun setSyncStatus(syncStatus: Int): LocalColumnsCvsBuilder {
        values.put("sync_status", syncStatus)
        return this
    }

    fun setTagFlags(tagFlags: Int): LocalColumnsCvsBuilder {
        values.put("tagflags", tagFlags)
        return this
    }
    fun setTitle(title: String): LocalColumnsCvsBuilder {
        values.put("title", title)
        return this
    }
    fun setVolumeName(volumeName: String): LocalColumnsCvsBuilder {
        values.put("volume_name", volumeName)
        return this
    }
}
