/*
 * Creates the main image cache service: file "imgcache", up to 50,000 entries and 1000 MiB,
 * version 15.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object ImageCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "imgcache", 50_000, 1000 * 1024 * 1024, 15, "ImageCacheService"
        )
    }
}
