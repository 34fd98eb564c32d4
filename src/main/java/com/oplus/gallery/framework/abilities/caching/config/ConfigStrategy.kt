/*
 * Resolves the storage quality a cached bitmap is compressed at, through one shared default
 * strategy exposed as `default`. An explicitly requested quality is kept as it is. Any other
 * requested value is replaced by a quality chosen from the thumbnail type in the cache options.
 */
package com.oplus.gallery.framework.abilities.caching.config

import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.StorageQuality

object ConfigStrategy {

    val default: IConfigStrategy get() = defaultStrategy

    private val defaultStrategy = DefaultConfigStrategy()

    private class DefaultConfigStrategy : IConfigStrategy {

        override fun getRealStorageQuality(options: CacheOptions): StorageQuality {
            val storageQuality = options.inStorageQuality
            val thumbnailKey = options.inThumbnailType
            return when (storageQuality) {
                StorageQuality.LOSSLESS, StorageQuality.HIGH_QUALITY,
                StorageQuality.MIDDLE_QUALITY, StorageQuality.LOW_QUALITY -> storageQuality

                else -> when {
                    // Example: a requested value outside the four listed, with a micro thumbnail
                    // key, gives LOW_QUALITY. A full thumbnail key gives MIDDLE_QUALITY, and any
                    // other key falls through to HIGH_QUALITY.
                    ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) -> StorageQuality.LOW_QUALITY
                    ThumbnailSizeUtils.isVideoMicroThumbnailKey(thumbnailKey) -> StorageQuality.LOW_QUALITY
                    ThumbnailSizeUtils.isFullThumbnailKey(thumbnailKey) -> StorageQuality.MIDDLE_QUALITY
                    else -> StorageQuality.HIGH_QUALITY
                }
            }
        }
    }
}
