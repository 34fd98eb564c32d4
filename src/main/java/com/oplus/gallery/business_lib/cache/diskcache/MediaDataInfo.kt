/*
 * Record of one SD-card media item kept for later cache clearing: when it was recorded (epoch
 * milliseconds), its path, thumbnail type, gallery id, modification time and size.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.business_lib.model.data.base.Path

internal class MediaDataInfo(
    val timeKey: Long,
    val path: Path,
    val type: Int,
    val galleryId: Int,
    val dateModifiedInSec: Long,
    val fileSize: Long
) {
    override fun toString(): String {
        return StringBuilder("MediaDataInfo {type:").append(type).append(", dateInSec:")
            .append(dateModifiedInSec).append(", fileSize:").append(fileSize).append(", path:").append(path)
            .append('}').toString()
    }
}
