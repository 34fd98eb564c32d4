/*
 * Holds one bucket's path, name, item count, cover and sort type, plus a mutable list of bucket
 * ids and two ordering positions that start at -1 until set.
 */
package com.oplus.gallery.business_lib.model.data.cachealbum.set.bean

import com.oplus.gallery.foundation.database.album.entry.CoverItem

data class BucketEntry(
    val bucketId: Int,
    val bucketPath: String = "",
    val bucketName: String = "",
    val totalCount: Int = 0,
    val bucketIdList: MutableList<Int> = ArrayList(),
    var orderedPosition: Int = -1,
    var orderedSubPosition: Int = -1,
    val coverItem: CoverItem? = null,
    val itemSortType: Int = 0
) {
    /**
     * Prints every constructor field, including the whole bucketIdList and coverItem.
     */
    override fun toString(): String {
        return "BucketEntry(bucketId=$bucketId, bucketPath=$bucketPath, bucketName=$bucketName, " +
            "totalCount=$totalCount, bucketIdList=$bucketIdList, orderedPosition=$orderedPosition, " +
            "orderedSubPosition=$orderedSubPosition, coverItem=$coverItem, itemSortType=$itemSortType)"
    }
}
