/*
 * Extends BucketEntry with a UseType tag. The primary constructor turns a null name or path into
 * an empty string. The copy constructor starts from the bucket id and use type, then takes name,
 * path, bucket ids, counts and cover item from the given bucket.
 */
package com.oplus.gallery.foundation.database.trigger.operator.entry

import com.oplus.gallery.foundation.database.album.entry.BucketEntry

/**
 * Bucket entry tagged with the [UseType] of an operation.
 */
class OperationBucketEntry(
    bucketId: Int,
    bucketName: String? = "",
    bucketPath: String? = "",
    var useType: UseType = UseType.UNKNOWN,
) : BucketEntry(bucketId, bucketName ?: "", bucketPath ?: "") {

    /**
     * Copies the info of [bucket] under the given [useType].
     */
    constructor(bucketId: Int, useType: UseType, bucket: BucketEntry) : this(bucketId, useType = useType) {
        bucketName = bucket.bucketName
        bucketPath = bucket.bucketPath
        addBucketId(bucket.bucketIdList)
        trashedCount = bucket.trashedCount
        count = bucket.count
        imageCount = bucket.imageCount
        imageLocalCount = bucket.imageLocalCount
        videoLocalCount = bucket.videoLocalCount
        gifCount = bucket.gifCount
        jpegCount = bucket.jpegCount
        heifCount = bucket.heifCount
        coverItem = bucket.coverItem
    }
}
