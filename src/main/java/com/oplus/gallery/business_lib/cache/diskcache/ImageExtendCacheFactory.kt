/*
 * Creates the extended image cache service: file "imgExtCache", up to 5000 entries and 320 MiB,
 * version 15.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object ImageExtendCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "imgExtCache", 5000, 320 * 1024 * 1024, 15, "ExtendCacheService"
        )
    }
}
