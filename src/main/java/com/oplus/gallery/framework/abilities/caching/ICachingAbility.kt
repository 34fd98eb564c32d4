/*
 * Declares the gallery's caching ability, which exposes separate sub-caches for XQIP blocks,
 * custom resources, thumbnails, screen nails, tiles, reverse-geocoded addresses and OCR text, and
 * is released through AutoCloseable. Each sub-cache property is nullable, so callers must check
 * for null before use. The nested interfaces share one pattern of get, put, remove and clear keyed
 * by CacheKey, MediaCacheKey or ItemCacheKey, and most return a nullable CacheResult. The XQIP
 * companion builds a block layout once from XqipDebugUtils and derives the block cache type and
 * block count from it.
 */
package com.oplus.gallery.framework.abilities.caching

import android.graphics.Bitmap
import android.location.Address
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.BlockCacheManagerService
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool
import com.oplus.gallery.framework.abilities.caching.data.Usage
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.caching.utils.XqipDebugUtils
import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * 缓存能力接口
 *
 * 定义缓存功能的标准接口，用于缓存系统的相关操作。
 * 该接口扩展了 [AutoCloseable]。
 */
@GalleryApp
public interface ICachingAbility : AutoCloseable {

    /**
     * XQIP缓存
     */
    public val xqipCache: IXqipCache?

    /**
     * 自定义资源缓存
     */
    public val customResourceCache: ICustomResourceCache?

    /**
     * 缩略图缓存
     */
    public val thumbnailCache: IThumbnailCache?

    public val screenNailCache : IScreenNailCache?

    /**
     * 瓦片缓存
     */
    public val tileCache: ITileCache?

    /**
     * 地理位置（逆地理）缓存
     */
    public val geoCache: IGeoCache?

    /**
     * 超级文本缓存
     */
    public val superTextCache: ISuperTextCache?

    /**
     * 初始化全局的 BitmapPool
     */
    public fun initGlobalBitmapPools()

    /**
     * 自定义资源缓存接口
     *
     * 定义了自定义资源缓存的基本操作，包括数据的存取、删除和清理。
     */
    public interface ICustomResourceCache {

        /**
         * 获取缓存数据
         *
         * @param key 媒体缓存的键，用于唯一标识缓存对象。
         * @param options 缓存选项。
         * @param bytesBuffer 用于存放读取数据的缓冲区。
         * @return 返回缓存操作结果。
         */
        public fun getData(
            key: MediaCacheKey,
            options: CacheOptions,
            bytesBuffer: BytesBufferPool.BytesBuffer,
        ): CacheResult

        /**
         * 存储数据到缓存
         *
         * @param key 媒体缓存的键，用于唯一标识缓存对象。
         * @param byteArray 需要存储的二进制数据。
         * @param options 缓存选项。
         * @return 返回缓存操作结果。
         */
        public fun putData(key: MediaCacheKey, byteArray: ByteArray, options: CacheOptions): CacheResult

        /**
         * 删除缓存
         *
         * @param key 媒体缓存的键，用于唯一标识缓存对象。
         * @param options 缓存选项。
         * @return 返回缓存操作结果。
         */
        public fun remove(key: MediaCacheKey, options: CacheOptions): CacheResult

        /**
         * 清除特定的缓存
         *
         * @param key 媒体缓存的键，用于唯一标识缓存对象。
         * @return 返回缓存操作结果。
         */
        public fun clearCache(key: MediaCacheKey): CacheResult

        /**
         * 判断缓存是否存在
         *
         * @param key 媒体缓存的键，用于唯一标识缓存对象。
         * @return 返回布尔值，表示缓存是否存在。
         */
        public fun exist(key: MediaCacheKey): Boolean

    }

    /**
     * Bitmap thumbnail cache; every operation takes CacheOptions alongside the key.
     */
    public interface IThumbnailCache {

        /**
         * A null bitmap must be handled by the caller as no usable cached thumbnail.
         */
        public fun getBitmap(key: CacheKey, options: CacheOptions): Bitmap?

        public fun putBitmap(
            key: CacheKey,
            bitmap: Bitmap,
            options: CacheOptions,
            callback: ((CacheResult) -> Unit)? = null,
        ): CacheResult?

        public fun putBitmapData(key: CacheKey, bitmapData: ByteArray, cacheOptions: CacheOptions): CacheResult?

        public fun remove(key: CacheKey, options: CacheOptions): CacheResult?

        public fun clearCache(flag: Int, options: CacheOptions?): CacheResult?

        public fun exists(key: CacheKey, options: CacheOptions): Boolean?

        public companion object {
            // 0xFF sets all eight low bits, so it covers FLAG_IMAGE and FLAG_VIDEO.
            public const val FLAG_ALL: Int = 0x000000FF// 清空所有类型的缓存内容

            // Bit 0; distinct from FLAG_VIDEO, so the two can be combined with or to give 0x03.
            public const val FLAG_IMAGE: Int = 0x00000001// 清空图片类型的缓存内容

            // Bit 1; used as the flag argument of clearCache.
            public const val FLAG_VIDEO: Int = 0x00000002// 清空视频类型的缓存内容
        }
    }

    /**
     * Stores OCR results as raw byte arrays keyed by CacheKey.
     */
    public interface ISuperTextCache {
        /**
         * Returns the stored bytes, or null when nothing is available for the key.
         */
        public fun getOcrResult(key: CacheKey): ByteArray?
        public fun putOcrResult(key: CacheKey, data: ByteArray)
        /**
         * The nullable Boolean leaves room for a third outcome besides removed and not removed.
         */
        public fun removeOcrResult(key: CacheKey): Boolean?

        public fun clear()

        /**
         * Reports storage usage as a Usage value, or null.
         */
        public fun getUsage(): Usage?
    }

    /**
     * Screen nail cache with the same bitmap put, remove and clear shape as the thumbnail cache.
     */
    public interface IScreenNailCache {

        /**
         * Resolves the CacheKey and options to a Long key, or null.
         */
        public fun getCacheKey(key: CacheKey, options: CacheOptions): Long?
        public fun exists(key: CacheKey, options: CacheOptions): Boolean?
        public fun getBitmap(key: CacheKey, options: CacheOptions): Bitmap?

        public fun putBitmap(
            key: CacheKey,
            bitmap: Bitmap,
            options: CacheOptions,
            callback: ((CacheResult) -> Unit)? = null,
        ): CacheResult?

        public fun remove(key: CacheKey, options: CacheOptions): CacheResult?

        public fun clearCache(flag: Int, options: CacheOptions?): CacheResult?

        public companion object {
            // Only the all-types flag is defined for screen nails.
            public const val FLAG_ALL: Int = 0x000000FF// 清空所有类型的缓存内容
        }
    }

    /**
     * Tile cache that holds both bitmaps and YUV drawables, each removed by its own method.
     */
    public interface ITileCache {
        public fun getBitmap(key: CacheKey, options: CacheOptions): Bitmap?
        public fun putBitmap(key: CacheKey, bitmap: Bitmap, options: CacheOptions): CacheResult?
        public fun removeBitmap(key: CacheKey, options: CacheOptions): CacheResult?

        public fun removeYuvDrawable(key: CacheKey, options: CacheOptions): CacheResult?

        public fun clearCache(flag: Int, options: CacheOptions?): CacheResult?

        public companion object {
            // Covers both FLAG_BITMAP and FLAG_YUV.
            public const val FLAG_ALL: Int = 0x000000FF// 清空所有类型的缓存内容

            // Bit 0, matched with removeBitmap.
            public const val FLAG_BITMAP: Int = 0x00000001// 清空Bitmap类型的缓存内容

            // Bit 1, matched with removeYuvDrawable.
            public const val FLAG_YUV: Int = 0x00000002// 清空YUV类型的缓存内容
        }
    }

    /**
     * Address cache for reverse geocoding; here options may be null, unlike in the bitmap caches.
     */
    public interface IGeoCache {
        /**
         * Returns the cached android.location.Address for the key, or null.
         */
        public fun getAddress(key: CacheKey, options: CacheOptions?): Address?
        public fun putAddress(key: CacheKey, address: Address, options: CacheOptions?): CacheResult?

        public fun removeAddress(key: CacheKey, options: CacheOptions?): CacheResult?
        public fun clear(): CacheResult?
    }

    /**
     * Block-based XQIP cache addressed by uri or ItemCacheKey, with prepare and lifecycle
     * controls.
     */
    public interface IXqipCache {

        /**
         * This overload takes a uri and block index, while the one below takes an ItemCacheKey.
         */
        public fun getItemBitmap(uri: String, blockIndex: Int, scaled: Boolean): Bitmap?

        public fun removeItem(key: ItemCacheKey)

        /**
         * Overload chosen by parameter types; hasInside is forwarded as given.
         */
        public fun getItemBitmap(itemKey: ItemCacheKey, hasInside: Boolean): Bitmap?

        public fun getBlockData(itemKey: ItemCacheKey): Bitmap?

        public fun putBlockData(
            itemKey: ItemCacheKey,
            blockBitmap: Bitmap,
            allItem: Map<Long, Item>,
            isMemoryCache: Boolean = false,
        )

        /**
         * Begins preparing cache data for the path under the given options; pair with
         * stopPrepareCache using the same path.
         */
        public fun startPrepareCache(path: String, prepareOptions: CachePrepareOptions)
        /**
         * Stops the preparation that startPrepareCache began for this path.
         */
        public fun stopPrepareCache(path: String)
        /**
         * Returns a rotation for the uri and region, or null.
         */
        public fun getItemRotation(uri: String, region: Int): Int?
        public fun stop()
        /**
         * Counterpart of stop.
         */
        public fun resume()
        /**
         * Distinct from stop, which resume can undo.
         */
        public fun destroy()


        /**
         * Describes how one image is split into blocks and how many blocks each cache tier holds.
         */
        public data class XqipBlockCacheConfig(
            val blockIndex: Int,  // 缓存的 blockIndex
            val slotWith: Int,  // 单个Block宽度
            val slotHeight: Int,  // 单个Block高度
            val columnOfBlock: Int,  // 一张图分的列数
            val rowOfBlock: Int,  // 一张图分的行数
            val foregroundCacheSize: Int,  // 前景缓存大小
            val backgroundCacheSize: Int,  // 后景缓存大小
        )

        /**
         * 保存Item数据
         */
        public fun save()

        /**
         * Initializers run in declaration order, so xqipBlockCacheConfig must stay above
         * blockCacheType and BLOCK_COUNT, which read it.
         */
        public companion object {
            // blockIndex packs the grid into one number: 4 columns and 3 rows give 4 * 100 + 3 =
            // 403. The background cache size is fixed at 50 blocks.
            public val xqipBlockCacheConfig: XqipBlockCacheConfig = XqipBlockCacheConfig(
                blockIndex = XqipDebugUtils.columnOfBlock * 100 + XqipDebugUtils.rowOfBlock,
                slotWith = XqipDebugUtils.width,
                slotHeight = XqipDebugUtils.width,
                columnOfBlock = XqipDebugUtils.columnOfBlock,
                rowOfBlock = XqipDebugUtils.rowOfBlock,
                foregroundCacheSize = XqipDebugUtils.blockCount,
                backgroundCacheSize = 50,
            )

            // XQIP缓存Token
            public const val XQIP_CACHE_ALL_MEM_TOKEN: String = "XQIP-ALL-MEM"

            // Token string for the all-disk XQIP cache, alongside the all-memory token.
            public const val XQIP_CACHE_ALL_DISK_TOKEN: String = "XQIP-ALL-DISK"

            // Token string for the partial-disk XQIP cache.
            public const val XQIP_CACHE_PART_DISK_TOKEN: String = "XQIP-PART-DISK"

            // XQIP缓存延迟时间
            public const val XQIP_CACHE_LOAD_DELAY: Long = 1000L


            // Plain XQIP tag, shorter than the cache tokens.
            public const val XQIP: String = "XQIP"

            // Passes the config to BlockCacheManagerService as block index, slot size pair,
            // foreground and background sizes, then columns and rows.
            public val blockCacheType: BlockCacheManagerService.XqipBlockCacheType =
                BlockCacheManagerService.XqipBlockCacheType(
                    xqipBlockCacheConfig.blockIndex,
                    Pair(
                        xqipBlockCacheConfig.slotWith,
                        xqipBlockCacheConfig.slotHeight,
                    ),
                    xqipBlockCacheConfig.foregroundCacheSize,
                    xqipBlockCacheConfig.backgroundCacheSize,
                    xqipBlockCacheConfig.columnOfBlock,
                    xqipBlockCacheConfig.rowOfBlock,
                )

            // Blocks per image: 3 rows by 4 columns gives 12.
            public val BLOCK_COUNT: Int = xqipBlockCacheConfig.let {
                it.rowOfBlock * it.columnOfBlock
            }
        }
    }
}
