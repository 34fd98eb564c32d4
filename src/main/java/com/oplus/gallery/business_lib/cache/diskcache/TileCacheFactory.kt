/*
 * Creates the tile cache service: file "tilecache", up to 5000 entries and 200 MiB, version 12.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object TileCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "tilecache", 5000, 200 * 1024 * 1024, 12, "TileCacheService"
        )
    }
}
