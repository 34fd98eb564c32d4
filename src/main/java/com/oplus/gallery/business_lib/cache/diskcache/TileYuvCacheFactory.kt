/*
 * Creates the YUV tile cache service: file "tilecache-yuv", up to 50 entries and 1800 MiB, version
 * 6.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object TileYuvCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "tilecache-yuv", 50, 1800 * 1024 * 1024, 6, "TileYuvCacheService"
        )
    }
}
