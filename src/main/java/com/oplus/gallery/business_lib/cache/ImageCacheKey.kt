/*
 * Builds cache keys for image thumbnails. The companion create picks a cache type from the
 * thumbnail type and returns a video-frame key for video micro thumbnails, and an image key for
 * everything else. Each image key hashes the path, modification time, thumbnail type, optional
 * crop rect and codec through buildCacheKey, and keeps a printable form of that hash.
 */
package com.oplus.gallery.business_lib.cache

import android.graphics.Rect
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.security.CrcUtil
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

@Deprecated("过时了，后续不对业务开放，仅业务内部使用，待改造", ReplaceWith("使用缓存能力 ICachingAbility 替代"))
data class ImageCacheKey(
    val filePath: Path,
    val type: CacheType,
    val imageType: Int,
    val dateModifiedInSec: Long,
    val cropRect: Rect? = null,
    val codecType: String? = null
) : MediaCacheKey {

    override fun buildKey(): ByteArray {
        // The crop rect is flattened to left,top,right,bottom, so Rect(0,0,10,20) adds
        // "+0,0,10,20"; a null rect or a null codec adds nothing.
        return buildCacheKey(
            filePath,
            dateModifiedInSec,
            imageType.toString(),
            cropRect?.let { "${it.left},${it.top},${it.right},${it.bottom}" },
            codecType
        )
    }

    override fun getCacheType(): CacheType {
        return type
    }

    /**
     * 由缓存类型与 key 的 CRC64 值组成的可打印 key，首次使用时计算
     */
    private val printableKeyLazy by lazy {
        // Lazy, so buildKey and the CRC64 run at most once per instance.
        type.toString() + ":" + CrcUtil.crc64Long(buildKey())
    }

    override fun getPrintableKey(): String {
        return printableKeyLazy
    }

    companion object {
        /**
         * 根据缩略图类型选择对应的缓存类型
         */
        private fun resolveCacheType(imageType: Int): CacheType {
            // Extend is tested before full, so a type that both checks match gets the extend
            // cache; any other type uses the plain image cache.
            return when {
                ThumbnailSizeUtils.isExtendThumbnailKey(imageType) -> {
                    CacheType.IMAGE_EXTEND_BLOB_CACHE
                }
                ThumbnailSizeUtils.isFullThumbnailKey(imageType) -> {
                    CacheType.SCREEN_NAIL_BLOB_CACHE
                }
                else -> {
                    CacheType.IMAGE_BLOB_CACHE
                }
            }
        }

        @JvmStatic
        fun create(imageType: Int, path: Path, dateModifiedInSec: Long, videoTimeMills: Long, cropRect: Rect? = null,
                   codecType: String? = null): MediaCacheKey {
            // Video micro types get a frame key, which also carries videoTimeMills.
            return if (ThumbnailSizeUtils.isVideoMicroThumbnailKey(imageType)) {
                VideoFrameCacheKey(path, resolveCacheType(imageType), imageType, dateModifiedInSec, videoTimeMills,
                        codecType, cropRect)
            } else {
                ImageCacheKey(path, resolveCacheType(imageType), imageType, dateModifiedInSec, cropRect, codecType)
            }
        }
    }
}
