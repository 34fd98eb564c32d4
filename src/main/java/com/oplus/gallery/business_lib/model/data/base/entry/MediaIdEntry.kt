/*
 * Mutable record of one media item's ids, capture time and location, whose identity is its
 * galleryId alone. equals and hashCode use only that field, while ordering puts the newest
 * dateTaken first and breaks ties by galleryId.
 */
package com.oplus.gallery.business_lib.model.data.base.entry

import kotlin.math.sign

open class MediaIdEntry : Comparable<MediaIdEntry> {

    companion object {}

    @JvmField
    var mediaId: Int = 0

    @JvmField
    var mediaType: Int = 0

    @JvmField
    var galleryId: Int = 0

    @JvmField
    var dateTaken: Long = 0

    @JvmField
    var year: String? = null

    @JvmField
    var month: String? = null

    @JvmField
    var latitude: Double = 0.0

    @JvmField
    var longitude: Double = 0.0

    @JvmField
    var gpsKey: Long = 0

    override fun equals(other: Any?): Boolean {
        return other != null && other is MediaIdEntry && this.galleryId == other.galleryId
    }

    /**
     * Example: galleryId 2 gives 31 * 33 = 1023.
     */
    override fun hashCode(): Int {
        // Derived from galleryId only, consistent with equals.
        return 31 * (galleryId + 31)
    }

    /**
     * Only the ids, type and date fields appear; latitude, longitude and gpsKey are left out.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("MediaIdEntry{")
            append("mMediaId=")
            append(mediaId)
            append("mGalleryId=")
            append(galleryId)
            append(", mMediaType=")
            append(mediaType)
            append(", mDateTaken=")
            append(dateTaken)
            append(", mYear='")
            append(year)
            append('\'')
            append(", mMonth='")
            append(month)
            append('\'')
            append('}')
        }.toString()
    }

    override fun compareTo(entry: MediaIdEntry): Int {
        // Example: dateTaken 2000 against 1000 gives sign 1, negated to -1, so the newer entry
        // sorts first; equal dates fall back to putting the larger galleryId first.
        return -(if (this.dateTaken != entry.dateTaken) {
            sign((this.dateTaken - entry.dateTaken).toFloat())
        } else {
            sign((this.galleryId - entry.galleryId).toFloat())
        }).toInt()
    }
}
