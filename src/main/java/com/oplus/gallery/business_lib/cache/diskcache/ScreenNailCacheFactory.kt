/*
 * Creates the screen nail cache service: file "screennailcache", up to 12,000 entries and 800 MiB,
 * version 12.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object ScreenNailCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "screennailcache", 12 * 1000, 800 * 1024 * 1024, 12, "ScreenNailCacheService"
        )
    }
}
