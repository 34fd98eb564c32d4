/*
 * Creates the lift-and-shift cache service: file "liftandshiftcache", up to 40 entries and 500
 * MiB, version 1.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object LiftAndShiftCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "liftandshiftcache", 40, 500 * 1024 * 1024, 1, "LnSCacheService")
    }
}
