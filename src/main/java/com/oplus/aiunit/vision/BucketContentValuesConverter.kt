/*
 * Converts a bucket entry into content values for a database write. The parameter is ignored, and
 * the result depends only on the held bucket entry.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.album.buildBucketContentValues
import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

class BucketContentValuesConverter(
    private val bucketEntry: BucketEntry,
    private val type: Int,
) : IConvert<Void?, ContentValues> {
    override fun convert(param: Void?): ContentValues {
        // Every converter type builds the same content values from the bucket.
        return when (type) {
            0 -> buildBucketContentValues(bucketEntry)
            1 -> buildBucketContentValues(bucketEntry)
            else -> buildBucketContentValues(bucketEntry)
        }
    }
}
