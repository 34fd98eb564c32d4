/*
 * Keys group-photo face blobs by CRC-hashing the URI path, the cache type and the version, so a
 * changed version changes the hashed text.
 */
package com.oplus.gallery.business_lib.cache

import android.net.Uri
import com.oplus.gallery.foundation.security.CrcUtil

data class GroupPhotoFaceCacheKey(
    val uri: Uri,
    val version: Long,
    val type: CacheType = CacheType.GROUP_PHOTO_FACE_BLOB_CACHE
) : MediaCacheKey {
    override fun buildKey(): ByteArray {
        return CrcUtil.getBytes("${uri.path}+$type+$version")
    }

    override fun getCacheType(): CacheType {
        return type
    }
}
