/*
 * Creates the face cache service: file "facecache", up to 5000 entries and 200 MiB, version 8.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object FaceCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "facecache", 5000, 200 * 1024 * 1024, 8, "FaceCacheService"
        )
    }
}
