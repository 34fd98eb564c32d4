package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.XqipCache
import com.oplus.gallery.framework.abilities.caching.xqip.XqipCacheProcessorKt
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions

/**
 * Loading of the thumbnails that the xqip caches are built from.
 */
object XqipBlockCacheOperator {
    /**
     * Requests [item]'s thumbnail through the resourcing ability with [options] (the memory cache
     * processor reads the micro thumbnail through every cache, which leaves it in the memory cache).
     * Null when the item has no resource key or nothing was decoded.
     */
    @JvmStatic
    fun requestThumbnailBitmap(
        resourcingAbility: IResourcingAbility,
        item: MediaItem,
        options: ResourceGetOptions
    ): Bitmap? {
        val key = ResourceKeyFactory.createResourceKey(item) ?: return null
        return resourcingAbility.requestBitmap(key, options)?.result
    }

    /**
     * Reads [item]'s micro thumbnail, fits it to one xqip slot (scaled to cover, centred) and puts
     * it into its place in [blockData]'s block of [xqipCache], lossless when [isLossless]. Null
     * when the item is not in the block's item map or no thumbnail was decoded.
     */
    @JvmStatic
    fun loadAndCacheBlock(
        xqipCache: XqipCache,
        resourcingAbility: IResourcingAbility,
        item: MediaItem,
        blockData: XqipBlockData,
        isLossless: Boolean
    ): Bitmap? {
        val itemKey = XqipCacheProcessorKt.`_access$getMakeBlockItemKey`(item)
        val cacheItem = blockData.itemMap[itemKey] ?: return null
        val thumbnail = requestThumbnailBitmap(
            resourcingAbility, item, ResourceGetOptions(ThumbnailSizeUtils.getMicroThumbnailKey())
        ) ?: return null
        val config = ICachingAbility.IXqipCache.xqipBlockCacheConfig
        val slotBitmap = if (thumbnail.width == config.slotWith && thumbnail.height == config.slotHeight) {
            thumbnail
        } else {
            BitmapUtils.bakeBitmap(
                thumbnail, Bitmap.createBitmap(config.slotWith, config.slotHeight, Bitmap.Config.ARGB_8888), false
            ) ?: return null
        }
        val cacheKey = ItemCacheKey(
            ICachingAbility.IXqipCache.blockCacheType, blockData.dateKey, itemKey,
            blockData.blockIndexInNode, cacheItem.indexInNode
        )
        @Suppress("UNCHECKED_CAST")
        xqipCache.putBlockData(cacheKey, slotBitmap, blockData.itemMap as Map<Long, Item>, isLossless)
        return slotBitmap
    }
}
