/*
 * Serves item-level reads from block-cached bitmaps. loadBlockAndBitmap is the shared lookup for
 * getItemBitmap and getBlockData. It finds the block holding an item through cacheInfo, loads that
 * block's bitmap from memory or disk, and drops the block from cacheInfo when a disk load fails.
 * getItemBitmap then copies the item's grid cell into a bitmap obtained from itemCallBack, while
 * holding operatingBitmapLock.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.oplus.gallery.foundation.cache.diskcache.Block
import com.oplus.gallery.foundation.cache.diskcache.BlockCache
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.tryLock
import com.oplus.gallery.foundation.util.graphic.BitmapUtils

/**
 * Block cache service that can also cut single item bitmaps out of a cached block bitmap.
 */
class XqipBlockCacheService(
    context: Context,
    cacheType: BlockCacheManagerService.BlockCacheType,
    cacheSizeForeground: Int = cacheType.foregroundCacheSize,
    cacheSizeBackground: Int = cacheType.foregroundCacheSize,
    cacheSizeWrite: Int = cacheType.writeCacheSize
) : BlockCacheService(
    context,
    cacheType,
    cacheSizeForeground,
    cacheSizeBackground,
    cacheSizeWrite
) {
    /**
     * This supplies the target bitmap for getItemBitmap; while it is null, getItemBitmap returns
     * null.
     */
    var itemCallBack: IItemCallback? = null

    private val cacheType2: BlockCacheManagerService.BlockCacheType = cacheType
    override val cacheType: BlockCacheManagerService.BlockCacheType
        get() = cacheType2

    companion object {
        /**
         * Marks blockIndexInNode as unknown, so getBlockData finds the block by date and item key
         * instead.
         */
        const val INVALID_INDEX: Int = -1
    }

    internal override fun getBitmapConfig(isLossless: Boolean): Bitmap.Config {
        // Lossless blocks use ARGB_8888 at 4 bytes per pixel; others use RGB_565 at 2 bytes with
        // no alpha.
        return if (isLossless) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    }

    override fun getSuffix(isLossLess: Boolean): String {
        return super.getSuffix(isLossLess)
    }

    val blockCount: Int
        get() {
            var count = 0
            // Adds up the size of every entry from getAllBlockInfo; entries of size 3 and 5 give
            // 8.
            for (nodeInfo in cacheInfo.getAllBlockInfo()) {
                count += nodeInfo.size
            }
            return count
        }

    fun getItemBitmap(cacheKey: ItemCacheKey, memCacheOnly: Boolean = false): Bitmap? {
        var itemBitmap: Bitmap? = null
        val pair: Pair<Block, Bitmap>? =
            loadBlockAndBitmap(cacheKey, memCacheOnly)
        if (pair == null) {
            return null
        }

        val block = pair.first
        val blockBitmap = pair.second
        val item = block.itemList[cacheKey.itemKey]
        if (item == null) {
            return null
        }
        operatingBitmapLock.tryLock {
            // A recycled block bitmap cannot be read, so the item is reported as missing.
            if (blockBitmap.isRecycled()) {
                GLog.w(
                    "XqipBlockCacheService", 5,
                    StringBuilder("getItemBitmap, isRecycled=")
                        .append(blockBitmap.isRecycled)
                        .append(", cacheKey=")
                        .append(cacheKey)
                        .toString()
                )
                return@tryLock
            }

            // Items fill the block row by row. With columnOfBlock 4, indexInBlock 9 lies in row 2,
            // column 1.
            val row = item.indexInBlock / cacheType2.columnOfBlock
            val col = item.indexInBlock % cacheType2.columnOfBlock
            val createItemBitmap = itemCallBack?.createItemBitmap(getBitmapConfig(block.isSupportLossLess)) ?: return@tryLock

            // The source is the item's slot-sized cell. With slotWidth 100 and slotHeight 80, row
            // 2, column 1 starts at (100, 160).
            val startX = cacheType2.slotWidth * col
            val startY = cacheType2.slotHeight * row
            val src = Rect(
                startX,
                startY,
                startX + cacheType2.slotWidth,
                startY + cacheType2.slotHeight
            )
            val dst = Rect(0, 0, cacheType2.slotWidth, cacheType2.slotHeight)

            BitmapUtils.copyBitmapTo(blockBitmap, src, createItemBitmap, dst)
            itemBitmap = createItemBitmap
        }
        return itemBitmap
    }

    fun isExist(cacheKey: ItemCacheKey): Boolean {
        val block = cacheInfo.getBlock(cacheKey.dateKey, cacheKey.itemKey)
        if (block ==null) {
            return false
        }
        return true
    }

    @Synchronized
    fun clearItemData(cacheKey: ItemCacheKey) {
        // Removal uses itemKey alone; dateKey and the index fields play no part.
        cacheInfo.removeItem(cacheKey.itemKey)
    }

    @Synchronized
    override fun getBlockData(cacheKey: ItemCacheKey): BlockCache? {
        // Without a block index, the block is found by lookup, and the BlockCache pairs the found
        // Block with its loaded bitmap.
        if (cacheKey.blockIndexInNode == INVALID_INDEX) {
            val nodeIndexAndBlock = loadBlockAndBitmap(cacheKey, false)
            return nodeIndexAndBlock?.let {
                return BlockCache(
                    it.first,
                    it.second
                )
            }
        }
        return super.getBlockData(cacheKey)
    }

    private fun loadBlockAndBitmap(key: ItemCacheKey, memCacheOnly: Boolean): Pair<Block, Bitmap>? {
        // Until cacheInfo has finished initializing, a memory-only request returns null instead of
        // querying it.
        if (!hasCacheInfoInitialized.get() && memCacheOnly) {
            return null
        }
        val nodeIndexAndBlock = cacheInfo.getBlock(key.dateKey, key.itemKey)
        if (nodeIndexAndBlock == null) {
            GLog.d("XqipBlockCacheService") {
                StringBuilder("getBlockData block is null, cacheKey: ").append(key)
                    .toString()
            }
            return null
        }
        val blockKey: Int = nodeIndexAndBlock.first.toInt()
        val block: Block = nodeIndexAndBlock.second
        val blockCacheData: Bitmap? = if (memCacheOnly) {
            getBitmapFromMemoryCache(blockKey)
        } else {
            getBitmapFromCache(cacheType2, blockKey, block, true)
        }

        // A failed disk load drops the block entry so later lookups miss at once. A memory-only
        // miss keeps the entry, since the block may still load from disk.
        if (blockCacheData == null && !memCacheOnly) {
            cacheInfo.removeBlock(key.dateKey, blockKey)
            GLog.w("XqipBlockCacheService") {
                StringBuilder("getBlockData remove the block, blockKey: ")
                    .append(blockKey)
                    .append(", cacheKey: ")
                    .append(key)
                    .toString()
            }
        }

        return if (blockCacheData != null) Pair<Block, Bitmap>(
            block,
            blockCacheData
        ) else null
    }
}
