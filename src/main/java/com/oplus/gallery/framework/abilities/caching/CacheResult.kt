package com.oplus.gallery.framework.abilities.caching

import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * A [CacheResult] contains the result of the caching.
 *
 * @property resultCode the [ResultCode] of caching result
 * @property key the key of the cache record, or null
 */
@GalleryApp
data class CacheResult(
    val resultCode: ResultCode,
    val key: CacheKey? = null,
) {
    /**
     * Returns true if the result is success, false otherwise.
     */
    val isSuccess get() = resultCode.isSuccess()
}
