/*
 * Creates the group photo face cache service: file "groupPhotoFaceCache", up to 40 entries and 200
 * MiB, version 1.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object GroupPhotoFaceCacheFactory : () -> ImageBlobCacheService {
    override fun invoke(): ImageBlobCacheService {
        return ImageBlobCacheService(
            ContextGetter.context,
            "groupPhotoFaceCache", 40, 200 * 1024 * 1024, 1, "GroupPhotoFaceService"
        )
    }
}
