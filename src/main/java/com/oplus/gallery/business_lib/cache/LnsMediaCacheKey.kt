/*
 * Keys lift-and-shift blobs by hashing the path, the modification time, the cache type name and a
 * size-plus-rotation string through buildCacheKey.
 */
package com.oplus.gallery.business_lib.cache

import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.Path

data class LnsMediaCacheKey(
    val baseSize: Size,
    val filePath: Path,
    val dateModifiedInSec: Long,
    val rotation: Int,
    val type: CacheType = CacheType.LIFT_AND_SHIFT_BLOB_CACHE
) : MediaCacheKey {
    override fun buildKey(): ByteArray {
        // Size prints as WxH, so 1080x1920 rotated 90 gives "1080x1920,90".
        val bakedSize = "$baseSize,$rotation"
        return buildCacheKey(filePath, dateModifiedInSec, getCacheType().toString(),
            bakedSize)
    }

    override fun getCacheType(): CacheType {
        return type
    }
}
