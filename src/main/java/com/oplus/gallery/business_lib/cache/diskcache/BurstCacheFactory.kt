/*
 * Creates the burst cache service from the shared context, run once when DiskCacheManagerService's
 * lazy holder is first read.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object BurstCacheFactory : () -> BurstCacheService {
    override fun invoke(): BurstCacheService {
        return BurstCacheService(ContextGetter.context)
    }
}
