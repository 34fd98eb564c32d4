/*
 * Keeps timeline thumbnails packed into block bitmaps, each a grid of slots, in a memory LRU cache
 * and in per-block files on disk. putBlockData picks a block and a slot, draws the thumbnail into
 * the block bitmap with updateItemBitmap, records the item in cacheInfo and hands the bitmap to
 * storeBlockBitmap, which queues for writing those blocks whose active items are all present.
 * getBlockData reads back from memory first and then from disk, where getBitmapFromDiskCache
 * checks the file header and can compare sampled pixels with those recorded per item. Queued
 * blocks reach disk when the write cache evicts them or when save runs, and pause, setForeground
 * and destroy shrink or empty the caches, some of them on AppScope coroutines.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.LruCache

import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.cache.diskcache.Block
import com.oplus.gallery.foundation.cache.diskcache.BlockCache
import com.oplus.gallery.foundation.cache.diskcache.IBlockCallback
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool
import com.oplus.gallery.foundation.security.CrcUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.IntExtKt.getRgb565
import com.oplus.gallery.foundation.util.ext.IntExtKt.getRgb8888
import com.oplus.gallery.foundation.util.ext.lock
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.PrintWriter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The sizes go to android LruCache without a sizeOf override, so the foreground, background and
 * write sizes count bitmaps, not bytes. The memory cache starts at the background size until
 * setForeground changes it.
 */
open class BlockCacheService(
    private val context: Context,
    open val cacheType: BlockCacheManagerService.BlockCacheType,
    private val foregroundSize: Int = cacheType.foregroundCacheSize,
    private val backgroundSize: Int = cacheType.backgroundCacheSize,
    writeSize: Int = cacheType.writeCacheSize,
) {
    companion object {
        private const val TAG = "BlockCacheService"
        private const val SAVE_DEFAULT_SUFFIX = ".bin"
        /**
         * Initial capacity of the shared read buffer. getBitmapFromDiskCache replaces it with a
         * larger one when a file's data is longer.
         */
        private const val DEFAULT_BUFFER_SIZE = 256 * 1024

        // Sample points per slot along each axis used for pixel verification
        private const val SLOT_POS_NUM = 2

        @JvmStatic
        fun makeBlockKey(dateKey: Int, nodeKeyAtLevel: Int): Int {
            // Appends the decimal digits of nodeKeyAtLevel to dateKey. Example: dateKey 2023 with
            // node 5 gives digit value 0, factor 10 and 20235; node 12 gives factor 100 and
            // 202312. A negative node key makes log10 NaN, which toInt turns into 0. A product
            // beyond the Int range is clamped by Double.toInt.
            val nodeKeyDigit = if (nodeKeyAtLevel == 0) 0 else log10(nodeKeyAtLevel.toDouble()).toInt()
            return ((dateKey.toDouble() * 10.0.pow(((1 + nodeKeyDigit).toDouble())) + nodeKeyAtLevel).toInt())
        }

        @JvmStatic
        fun makeItemKey(mediaId: Int, gen: Long, modified: Long, cropInfo: String = ""): Long {
            // Puts gen in the upper 32 bits and adds the hash of modified followed by mediaId. A
            // non-empty cropInfo adds its own hash, so the same media with different crops gets
            // different keys. The sums wrap like any Long arithmetic.
            return if (cropInfo.isEmpty()) {
                (gen shl 32) + ("$modified$mediaId".hashCode())
            } else {
                ((gen shl 32) + ("$modified$mediaId".hashCode())) + cropInfo.hashCode()
            }
        }

        /**
         * whether block data written to disk is obfuscated
         */
        const val SAVE_ENCRYPTION = true
    }

    /**
     * Last value passed to setForeground, read back only through isForeground.
     */
    private var foreground = false

    /**
     * Optional hook that can supply block bitmaps and receives evicted ones. While it is null,
     * createEmptyBitmap uses Bitmap.createBitmap and evictions hand nothing on.
     */
    private var blockCallback: IBlockCallback? = null

    private var bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888
    /**
     * Fill colour for the default block bitmaps, read once from resources at construction.
     */
    private val backgroundColor = context.getColor(R.color.base_timeline_background_color)

    /**
     * Guards every draw on the shared canvas and the recycle callback of the memory cache, so a
     * bitmap isn't handed off while it is being drawn.
     */
    internal val operatingBitmapLock = ReentrantLock()
    /**
     * Memory cache of decoded block bitmaps keyed by block key. Evicted entries go to
     * blockCallback.
     */
    private val bitmapBlockCache = BitmapBlockCache(backgroundSize)

    // Block keys whose bitmaps still have to be written to disk.
    private val pendingWriteKeys = mutableSetOf<Int>()
    /**
     * Holds the bitmaps of blocks queued for writing. When an entry is evicted, its entryRemoved
     * writes it to disk.
     */
    private val bitmapWriteCache = BitmapWriteCache(writeSize)

    /**
     * One canvas serves all slot updates. It is pointed at the target with setBitmap under
     * operatingBitmapLock.
     */
    private val canvas = Canvas()
    /**
     * CLEAR mode makes drawRect wipe the slot to transparent, so a thumbnail with transparent
     * areas doesn't blend with the one it replaces.
     */
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Becomes true once cacheInfo has loaded, so other code can check the load without forcing it.
     */
    internal var hasCacheInfoInitialized = AtomicBoolean(false)

    /**
     * Block metadata read from storage on first use, after the cache directory is ensured. Block
     * lookups, additions and removals go through it.
     */
    internal val cacheInfo by lazy {
        ensureCacheDir()
        val cacheInfo = BlockCache.getBlockCacheInfo(context, cacheType.index)
        hasCacheInfoInitialized.getAndSet(true)
        cacheInfo
    }

    /**
     * A second instance loaded the same way. save and the write cache add to it only blocks that
     * reached disk, and save persists this instance.
     */
    private val blockCacheInfo by lazy {
        ensureCacheDir()
        BlockCache.getBlockCacheInfo(context, cacheType.index)
    }

    /**
     * Block last passed to storeBlockBitmap, which pause keeps in memory; -1 until then.
     */
    private var currentBlockKey = -1

    /**
     * Reused read buffer, which is why getBitmapFromDiskCache is synchronized.
     */
    private var mBuffer = BytesBufferPool.BytesBuffer(DEFAULT_BUFFER_SIZE)

    /**
     * The base version ignores lossLess and returns ARGB_8888. Subclasses can choose per mode.
     */
    internal open fun getBitmapConfig(lossLess: Boolean = true): Bitmap.Config = bitmapConfig

    /**
     * Runs on AppScope, so the caches empty after this call returns. The write cache is evicted
     * before pendingWriteKeys is cleared, so its entryRemoved first writes still-pending blocks to
     * disk.
     */
    open fun destroy() {
        AppScope.launch {
            GLog.i(TAG) {
                "destroy, type: $cacheType"
            }
            bitmapBlockCache.evictAll()
            synchronized(bitmapWriteCache) {
                bitmapWriteCache.evictAll()
                pendingWriteKeys.clear()
            }
        }
    }

    /**
     * The dump is written later on an IO coroutine, and nothing is written if the writer already
     * reports an error. Reading cacheInfo here can trigger its first load.
     */
    fun dump(writer: PrintWriter) {
        AppScope.launch(Dispatchers.IO) {
            if (writer.checkError()) return@launch
            writer.println("--------------------cacheInfo--------------------")
            cacheInfo.dump(writer)
            writer.println("")
        }
    }

    /**
     * Updates a specific slot in a block bitmap with a new item thumbnail.
     * Uses a single stable Canvas and clears the target area before drawing.
     * ## Thread Safety：
     * - All Canvas operations run while holding operatingBitmapLock
     *
     * @param blockBitmap Source bitmap containing the block
     * @param itemThumb Thumbnail to update in the slot
     * @param itemIndex Index (0 to maxSlotCount-1) of the slot
     * @param blockKey identifier for logging
     * @return Boolean False if the index is out of bound or the block bitmap is recycled or immutable
     * @see createEmptyBitmap
     * @see storeBlockBitmap
     */
    @Suppress("ReturnCount")
    fun updateItemBitmap(blockBitmap: Bitmap, itemThumb: Bitmap, itemIndex: Int, blockKey: Int): Boolean {
        // Valid slots are 0 to maxSlotCount-1. An out-of-range index returns false before the lock
        // is taken.
        if (itemIndex < 0 || itemIndex > cacheType.maxSlotCount - 1) {
            GLog.w(TAG, "updateItemBitmap, itemIndex=$itemIndex is out of bound, blockKey=$blockKey")
            return false
        }
        var success = true
        operatingBitmapLock.lock {
            if (!blockBitmap.isRecycled && blockBitmap.isMutable) {
                canvas.setBitmap(blockBitmap)
                // Slots fill row by row. With columnOfBlock 4 and 100x100 slots, index 5 is column
                // 1, row 1, giving rect (100,100)-(200,200).
                val itemStartX = itemIndex % cacheType.columnOfBlock * cacheType.slotWidth
                val itemStartY = itemIndex / cacheType.columnOfBlock * cacheType.slotHeight
                val rect = Rect(itemStartX, itemStartY, itemStartX + cacheType.slotWidth, itemStartY + cacheType.slotHeight)
                canvas.drawRect(rect, clearPaint)
                // The thumbnail is scaled into the slot rect whatever its own size.
                canvas.drawBitmap(itemThumb, null, rect, null)
            } else {
                GLog.w(TAG, "updateItemBitmap, isRecycled =${blockBitmap.isRecycled}" + " isMutable=${blockBitmap.isMutable}")
                success = false
            }
        }
        return success
    }

    /**
     * Creates a bitmap with the configured dimensions and configuration.
     * Uses BlockCacheCallback if available, otherwise creates default bitmap.
     *
     * ## Implementation Details:
     * - Tries callback first for custom implementation
     * - Falls back to default if callback is null or returns null
     * - Fills the default bitmap with the timeline background color
     *
     * @return Bitmap Bitmap sized for block cache
     * @see setBlockCallBack
     */
    fun createEmptyBitmap(lossLess: Boolean): Bitmap {
        // A bitmap from the callback is used as returned, without the background fill.
        var bitmap = blockCallback?.createBlockBitmap(getBitmapConfig(lossLess))

        if (bitmap == null) {
            // The default size is the full slot grid; 4 columns by 3 rows of 100x100 slots give
            // 400x300.
            bitmap = Bitmap.createBitmap(
                cacheType.columnOfBlock * cacheType.slotWidth,
                cacheType.rowOfBlock * cacheType.slotHeight,
                getBitmapConfig(lossLess)
            )
            bitmap.eraseColor(backgroundColor)
        }

        return bitmap
    }

    /**
     * Splits a colour into channels using the packing of the given config, so a comparison uses
     * the layout of the bitmap being read.
     */
    private fun Int.getRgb(config: Bitmap.Config) = if (config == Bitmap.Config.RGB_565) getRgb565(this) else getRgb8888(this)

    // region ############ bitmap
    /**
     * Loads a block's bitmap from disk storage.
     * The file holds the data length, the obfuscated data and a CRC of the length bytes.
     * A file that can't be read correctly is deleted.
     *
     * @param cacheType Type of cache being accessed
     * @param blockKey Unique identifier for the block
     * @param block Block metadata for configuration
     * @param useBlocked Whether to verify the item pixels of the decoded bitmap
     * @return Bitmap? Loaded bitmap or null if failed
     * @see createEmptyBitmap
     * @see saveBitmapToDisk
     */
    @Synchronized
    fun getBitmapFromDiskCache(cacheType: BlockCacheManagerService.BlockCacheType, blockKey: Int, block: Block, useBlocked: Boolean): Bitmap? {
        // The file name comes from the block key, and lossLess picks the suffix.
        val liteFile = getCacheFile(cacheType, blockKey, block.isSupportLossLess)
        try {
            liteFile?.let { file ->
                if (file.exists() && file.isFile) {
                    // Reads the layout that saveBitmapToDisk writes: a 4-byte length, the data,
                    // then an 8-byte CRC of the length bytes. Any step that reads too few bytes or
                    // fails the CRC falls through to deleting the file.
                    FileInputStream(file.file).use { stream ->
                        val sizeBytes = ByteArray(4)
                        val sizeReadLength = stream.read(sizeBytes, 0, sizeBytes.size)
                        if (sizeReadLength == sizeBytes.size) {
                            val dataLength = CrcUtil.bytesToInt(sizeBytes)
                            // Example: a 300000-byte payload exceeds the 262144-byte default, so a
                            // new 360000-byte buffer takes its place. A negative length makes read
                            // throw, which is caught below and yields null.
                            if (dataLength > mBuffer.mData.size) {
                                val newSize = (dataLength * 1.2f).toInt()
                                GLog.d(TAG, "BitmapFromDiskCache. enlarge buffer size. type:$cacheType old:${mBuffer.mData.size}, new:$newSize")
                                mBuffer = BytesBufferPool.BytesBuffer(newSize)
                            }

                            // A short read, such as from a truncated file, fails the length check
                            // and the file is deleted.
                            val dataReadLength = stream.read(mBuffer.mData, 0, dataLength)
                            mBuffer.mOffset = 0
                            mBuffer.mLength = dataLength
                            if (dataReadLength == dataLength) {
                                val crcBytes = ByteArray(8)
                                val read = stream.read(crcBytes, 0, crcBytes.size)
                                val calculateCrc = CrcUtil.crc64Long(sizeBytes)
                                if (read == crcBytes.size && calculateCrc == CrcUtil.bytesToLong(crcBytes)) {
                                    if (SAVE_ENCRYPTION) {
                                        val seed = 255 + blockKey % 255
                                        mBuffer.mData = BlockCache.dataObfuscation(mBuffer.mData, seed)
                                    }

                                    val options = BitmapFactory.Options()
                                    options.inPreferredConfig = getBitmapConfig(block.isSupportLossLess)
                                    options.inMutable = true

                                    // Decodes into a bitmap from createEmptyBitmap, which may come
                                    // from blockCallback. It is set as inBitmap only when it is
                                    // mutable and not recycled.
                                    if (TimelineUtils.BLOCK_REUSE) {
                                        val emptyBitmap = createEmptyBitmap(block.isSupportLossLess)
                                        if (emptyBitmap.isMutable && !emptyBitmap.isRecycled) {
                                            options.inBitmap = emptyBitmap
                                        }
                                    }

                                    val bitmap: Bitmap = BitmapFactory.decodeByteArray(mBuffer.mData, mBuffer.mOffset, mBuffer.mLength, options)
                                    // With verification on, items whose sampled pixels no longer
                                    // match are removed from block and the bitmap is dropped. The
                                    // file is kept.
                                    if (useBlocked && !verifyItemPixels(blockKey, block, bitmap)) return null

                                    return bitmap
                                }
                            }
                        }

                        // Reached only when the header, data or CRC check failed. On success, the
                        // return inside the inline use block skips this.
                        val isDeleted = file.delete()
                        GLog.w(
                            TAG,
                            "getBitmapFromDiskCache, read bitmap wrong, layoutType: $cacheType" + ", blockKey: $blockKey, delete success: $isDeleted" + ", file: $file, $block"
                        )
                    }
                }
            }
        } catch (e: RuntimeException) {
            GLog.e(TAG, "getBitmapFromDiskCache RuntimeException = ", e)
        } catch (e: Exception) {
            GLog.e(TAG, "getBitmapFromDiskCache e = ", e)
        }
        return null
    }

    /**
     * Fills the memory cache with every known block not already there, reading each from disk with
     * pixel verification. A block that fails stays out of memory but remains in cacheInfo.
     */
    fun loadAllBlockData(cacheType: BlockCacheManagerService.BlockCacheType) {
        GLog.d(TAG, "loadAllBlockData")
        cacheInfo.getAllBlockInfo().forEach {
            it.forEach { node ->
                val blockKey = node.key
                val block = node.value
                val bitmapFromCache = bitmapBlockCache[blockKey]
                bitmapFromCache ?: run {
                    val bitmapFromDiskCache = getBitmapFromDiskCache(cacheType, blockKey, block, true)
                    if (bitmapFromDiskCache != null) {
                        bitmapBlockCache.put(blockKey, bitmapFromDiskCache)
                    }
                }
            }
        }
    }

    /**
     * Memory first, then disk. A bitmap read from disk goes into the memory cache so the next call
     * hits memory. Verification is off by default.
     */
    internal fun getBitmapFromCache(type: BlockCacheManagerService.BlockCacheType, blockKey: Int, block: Block, useBlocked: Boolean = false): Bitmap? {
        var bitmap = getBitmapFromMemoryCache(blockKey)
        bitmap ?: run {
            bitmap = getBitmapFromDiskCache(type, blockKey, block, useBlocked)
            bitmap?.let {
                bitmapBlockCache.put(blockKey, it)
            }
        }
        return bitmap
    }

    internal fun getBitmapFromMemoryCache(blockKey: Int): Bitmap? {
        return bitmapBlockCache[blockKey]
    }

    /**
     * Gets block data for the specified cache key.
     * Attempts to retrieve from memory cache first, then disk cache.
     * Verifies item existence in block.
     *
     * ## Implementation Details:
     * - Makes block key from dateKey and node key
     * - Checks memory cache before disk
     * - Handles missing blocks gracefully
     *
     * @param cacheKey Key containing dateKey and positions
     * @return BlockCache? Retrieved block cache or null
     * @see putBlockData
     */
    @Synchronized
    open fun getBlockData(cacheKey: ItemCacheKey): BlockCache? {
        // The item must be listed in its block. A block whose bitmap can't be loaded or fails
        // verification is removed from cacheInfo, so later lookups miss at once.
        val blockKey = makeBlockKey(cacheKey.dateKey, cacheKey.blockIndexInNode)
        val block = cacheInfo.getBlock(cacheKey.dateKey, blockKey)
        if (block == null) {
            GLog.w(TAG, "getBlockData block is null, blockKey: $blockKey, cacheKey: $cacheKey")
            return null
        } else {
            if (block.itemList[cacheKey.itemKey] == null) {
                if (TimelineUtils.DEBUG_LOG) GLog.w(TAG, "getBlockData block item not in list, cacheKey: $cacheKey, $block")
                return null
            }
            var bitmap = getBitmapFromCache(cacheType, blockKey, block, true)
            bitmap ?: run {
                cacheInfo.removeBlock(cacheKey.dateKey, blockKey)
                GLog.w(TAG, "getBlockData remove the block, blockKey: $blockKey, cacheKey: $cacheKey")
                return null
            }
            // Pairs the block metadata with its bitmap.
            return BlockCache(block, bitmap)
        }
    }

    /**
     * Saves block data with its metadata to cache.
     * Manages space allocation and item addition.
     * Handles block recreation for different loss-less settings.
     *
     * ## Implementation Details:
     * - Allocates space for items
     * - Creates/updates block as needed
     * - Synchronized for thread safety
     *
     * @param cacheKey Key containing dates and positions
     * @param thumbBitmap Thumbnail bitmap to store
     * @param itemsMap Current active items
     * @param lossLess Compression setting
     * @see getBlockData
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod", "NestedBlockDepth")
    @Synchronized
    fun putBlockData(cacheKey: ItemCacheKey, thumbBitmap: Bitmap, itemsMap: Map<Long, Item>, lossLess: Boolean = true): BlockCache? {
        // Three cases: with no block, a new one is made; a block with a different lossLess setting
        // is replaced by an empty one, losing its items; otherwise the existing block is reused.
        val blockKey = makeBlockKey(cacheKey.dateKey, cacheKey.blockIndexInNode)
        var block = cacheInfo.getBlock(cacheKey.dateKey, blockKey)?.let {
            if (lossLess != it.isSupportLossLess) {
                cacheInfo.removeBlock(cacheKey.dateKey, blockKey)
                Block(cacheKey.dateKey, cacheKey.blockIndexInNode, cacheType.maxSlotCount, lossLess).also { newBlock ->
                    cacheInfo.addBlock(cacheKey.dateKey, blockKey, newBlock)
                }
            } else {
                it
            }
        } ?: Block(cacheKey.dateKey, cacheKey.blockIndexInNode, cacheType.maxSlotCount, lossLess).also {
            cacheInfo.addBlock(cacheKey.dateKey, blockKey, it)
        }

        var itemIndexInBlock = -1
        // A full block can take the item only by reusing the slot of the first listed item missing
        // from itemsMap. If none is missing, itemIndexInBlock stays -1 and null is returned; the
        // error is logged only when both sizes equal the number of keys checked.
        if (block.getItemCount() >= cacheType.maxSlotCount) {
            var count = 0
            var found = false
            // reuse the slot of an item that is no longer in itemsMap
            for (itemKey in block.itemList.keys) {
                if (itemsMap[itemKey] == null) {
                    itemIndexInBlock = block.getItemIndexInBlock(itemKey)
                    GLog.i(TAG) { "putBlockData, find unavailable index, type: $cacheType, blockKey: $blockKey, itemIndexInBlock: $itemIndexInBlock, $block" }
                    block.removeItem(itemKey)
                    found = true
                    break
                }
                count++
            }
            if (!found && count == block.itemList.size && count == itemsMap.size) {
                GLog.e(TAG, "putBlockData, can't find index" + ", type: $cacheType, count: $count" + ", blockKey: $blockKey, $cacheKey")
            }
        } else {
            // If this yields -1, nothing is drawn and null is returned.
            itemIndexInBlock = block.findEmptyItemIndexInBlock()
        }

        if (TimelineUtils.DEBUG_LOG) {
            GLog.i(TAG, "putBlockData, type: $cacheType" + ", blockKey: $blockKey, itemIndexInBlock: $itemIndexInBlock, $block")
        }

        if (itemIndexInBlock != -1) {
            // Loaded without pixel verification. A bitmap whose width doesn't match the slot grid
            // is discarded.
            var blockBitmap = getBitmapFromCache(cacheType, blockKey, block, false)
            if (blockBitmap != null) {
                if (blockBitmap.width != cacheType.slotWidth * cacheType.columnOfBlock) {
                    GLog.w(TAG, "putBlockData, blockBitmap wrong. type: $cacheType, blockKey: ${blockKey}, w: ${blockBitmap.width}")
                    blockBitmap = null
                }
            }
            var tempBitmap: Bitmap? = blockBitmap
            // Without a usable bitmap the block starts over with a blank bitmap and a new Block
            // with no items, since the old items' pixels are gone. cacheInfo gets the new block
            // only after the draw succeeds.
            blockBitmap ?: run {
                tempBitmap = createEmptyBitmap(lossLess)
                block = Block(cacheKey.dateKey, cacheKey.blockIndexInNode, cacheType.maxSlotCount, lossLess)
                GLog.d(TAG, "putBlockData, createEmptyBitmap. type: $cacheType, blockKey: $blockKey")
            }

            // Returns false for a recycled or immutable bitmap. Then nothing is recorded and null
            // is returned.
            val updated = updateItemBitmap(tempBitmap!!, thumbBitmap, itemIndexInBlock, blockKey)

            if (updated) {
                var item = Item(itemIndexInBlock, cacheKey.itemIndexInNode, cacheKey.itemKey)
                // Records reference pixels from a compressed and re-decoded copy of the thumbnail,
                // so they pass through the same format and quality as the block file.
                fillItemPixels(thumbBitmap, item, cacheType.slotWidth, cacheType.slotHeight, cacheType.getFormat(lossLess), cacheType.getQuality(lossLess), lossLess)

                // Added only after the draw succeeded. storeBlockBitmap then queues the block for
                // disk if every key of itemsMap is now present.
                block.addItem(cacheKey.itemKey, item)
                storeBlockBitmap(blockKey, block, tempBitmap!!, itemsMap)
                cacheInfo.addBlock(cacheKey.dateKey, blockKey, block)
                return BlockCache(block, tempBitmap!!)
            }
        }
        return null
    }

    private fun saveBitmapToDisk(cacheType: BlockCacheManagerService.BlockCacheType, block: Block, blockKey: Int, bitmap: Bitmap): Boolean {
        // Only types that allow writing save, and the key must still be pending, so a block is not
        // written twice. The return inside let leaves the whole method.
        if (!cacheType.supportBlockCacheWrite) return false

        var success = false
        val file = getCacheFile(cacheType, blockKey, block.isSupportLossLess)

        file?.let {
            try {
                if (!pendingWriteKeys.contains(blockKey)) {
                    return false
                }

                file.createNewFile()
                GLog.d(TAG, "saveBitmapToDisk.run file: $file")
                FileOutputStream(file.file).use { stream ->
                    val data: ByteArray? = BitmapUtils.compressToBytes(bitmap, cacheType.getFormat(block.isSupportLossLess), cacheType.getQuality(block.isSupportLossLess))
                    if (data != null && data.isNotEmpty()) {
                        var encryptedData = data
                        if (SAVE_ENCRYPTION) {
                            val seed = 255 + blockKey % 255
                            encryptedData = BlockCache.dataObfuscation(encryptedData, seed)
                        }

                        val sizeBytes = CrcUtil.intToBytes(encryptedData.size)
                        // The CRC covers the 4 length bytes. The reader recomputes it to check the
                        // header.
                        val crcBytes = CrcUtil.longToBytes(CrcUtil.crc64Long(sizeBytes))

                        // This write order is the file format getBitmapFromDiskCache expects.
                        stream.write(sizeBytes)
                        stream.write(encryptedData)
                        stream.write(crcBytes)

                        pendingWriteKeys.remove(blockKey)
                        success = true
                    }
                }

                // A null or empty compression result leaves no file behind.
                if (!success) {
                    val deleted = file.delete()
                    GLog.d(TAG, "saveBitmapToDisk.run save failed, remove file. deleted: $deleted")
                }
            } catch (e: Throwable) {
                // On any error the partial file is removed and the directory is ensured again. The
                // key stays pending.
                GLog.e(TAG, "saveBitmapToDisk, error: ", e)
                file.delete()
                ensureCacheDir()
            }
        }

        return success
    }

    /**
     * Does nothing unless pixel checking is on and the type writes to disk, the same conditions
     * under which verifyItemPixels checks. Example: width and height 100 give x and y of 25 and
     * 75, stored as (25,25), (75,25), (25,75), (75,75).
     */
    fun fillItemPixels(bitmap: Bitmap, item: Item, width: Int, height: Int, format: Bitmap.CompressFormat, quality: Int, lossLess: Boolean) {
        if (!TimelineUtils.BLOCK_CHECK_PIXEL) return
        if (!cacheType.supportBlockCacheWrite) return
        val data = BitmapUtils.compressToBytes(bitmap, format, quality)
        if (data.isNotEmpty()) {
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = getBitmapConfig(lossLess)
                inMutable = true
            }
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            bitmap?.let {
                var index = 0
                for (i in 0 until SLOT_POS_NUM) for (j in 0 until SLOT_POS_NUM) {
                    val x = width / 2 * j + width / 4
                    val y = height / 2 * i + height / 4
                    item.pixels[index] = it.getPixel(x, y)
                    index++
                }
            }
        }
    }

    @Suppress("LongMethod", "NestedBlockDepth")
    private fun verifyItemPixels(blockKey: Int, block: Block, bitmap: Bitmap): Boolean {
        if (!TimelineUtils.BLOCK_CHECK_PIXEL) return true
        if (!cacheType.supportBlockCacheWrite) return true
        var matchesAll = false
        try {
            val mismatchedItems = findMismatchedItems(bitmap, block.itemList)
            matchesAll = mismatchedItems.isEmpty()
            if (!matchesAll) {
                GLog.d(TAG, "verifyItemPixelMatches, blockKey:$blockKey, size:${mismatchedItems.size}")
                mismatchedItems.keys.forEach {
                    block.removeItem(it)
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "verifyItemPixelMatches, blockKey:$blockKey, fail: ", e)
        }
        return matchesAll
    }

    /**
     * Returns the items whose slot pixels differ from item.pixels. The sample points follow
     * fillItemPixels: with 100x100 slots the quarters are 50x50 and the points sit at offsets 25
     * and 75 inside the slot, read in the same order.
     */
    fun findMismatchedItems(bitmap: Bitmap, items: Map<Long, Item>): Map<Long, Item> {
        val subSlotWidth = cacheType.slotWidth / 2
        val subSlotHeight = cacheType.slotHeight / 2

        return items.filter { (_, item) ->
            var index = 0
            var mismatchFound = false
            for (i in 0 until SLOT_POS_NUM) {
                if (mismatchFound) break
                for (j in 0 until SLOT_POS_NUM) {
                    val itemStartX = item.indexInBlock % cacheType.columnOfBlock * cacheType.slotWidth
                    val itemStartY = item.indexInBlock / cacheType.columnOfBlock * cacheType.slotHeight
                    val x = itemStartX + subSlotWidth / 2 + subSlotWidth * j
                    val y = itemStartY + subSlotHeight / 2 + subSlotHeight * i
                    val color1 = item.pixels[index]
                    val color2 = bitmap.getPixel(x, y)

                    val bitmapConfig = bitmap.config
                    val (r1, g1, b1) = color1.getRgb(bitmapConfig)
                    val (r2, g2, b2) = color2.getRgb(bitmapConfig)
                    // Each channel allows a difference of up to 50. Example: stored (100,100,100)
                    // against read (120,170,110) passes red and blue but not green; two channels
                    // pass, so the point matches.
                    val r = abs(r1 - r2) <= 50
                    val g = abs(g1 - g2) <= 50
                    val b = abs(b1 - b2) <= 50

                    // a sample point matches when at least two channels are close enough
                    if (listOf(r, g, b).count { it } < 2) {
                        mismatchFound = true
                        break
                    }
                    index++
                }
            }
            // True keeps the item in the result. The scan stops at the first mismatching point.
            mismatchFound
        }
    }

    fun ensureCacheDir() {
        // Nothing is done when there is no directory path. A plain file at the path is deleted so
        // the directory can be created.
        val cacheDirPath = BlockCache.getCacheDirPath(context) ?: return
        val cacheDir = File(cacheDirPath)
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        } else if (!cacheDir.isDirectory) {
            cacheDir.delete()
            cacheDir.mkdirs()
        }
    }
    // endregion

    fun getCacheFile(cacheType: BlockCacheManagerService.BlockCacheType, blockKey: Int, block: Boolean): File? {
        // The block key's decimal string is hashed with crc64 to form the file name key.
        val key = CrcUtil.crc64Long(blockKey.toString())
        val path = BlockCache.getCacheFilePath(context, cacheType.index, key, getSuffix(block))
        path ?: return null
        return File(path)
    }

    /**
     * The base version uses the same suffix for both modes.
     */
    internal open fun getSuffix(lossLess: Boolean) = SAVE_DEFAULT_SUFFIX

    fun setBlockCallBack(callback: IBlockCallback?) {
        this.blockCallback = callback
    }

    // region ############ lifecycle

    fun storeBlockBitmap(blockKey: Int, block: Block, bitmap: Bitmap, itemsMap: Map<Long, Item>?) {
        // Each stored bitmap becomes the newest memory entry and the current block. A null or
        // empty itemsMap never queues a write.
        bitmapBlockCache.put(blockKey, bitmap)
        currentBlockKey = blockKey
        // the block is full when every key of the non-empty itemsMap is already in the block
        val isBlockFull = !itemsMap.isNullOrEmpty() && itemsMap.keys.all { itemsKey ->
            block.itemList.containsKey(itemsKey)
        }
        // Full blocks are queued under the write cache lock. If the put overflows the write cache,
        // the eviction writes the oldest pending block at once.
        if (isBlockFull) {
            GLog.i(TAG) {
                "isBlockFull, type: $cacheType, blockKey: $blockKey, itemsMap.size: ${itemsMap?.size}, $block"
            }
            synchronized(bitmapWriteCache) {
                pendingWriteKeys.add(blockKey)
                bitmapWriteCache.put(blockKey, bitmap)
            }
        }
    }

    fun isForeground() = foreground

    /**
     * On AppScope, writes each pending block found in cacheInfo and adds written blocks to
     * blockCacheInfo, then empties the queue and persists blockCacheInfo. evictAll runs
     * entryRemoved for what remains, so a block whose write failed gets one more try before the
     * queue is cleared.
     */
    fun save() {
        AppScope.launch {
            GLog.i(TAG) { "save block cache, type: $cacheType" }
            synchronized(bitmapWriteCache) {
                bitmapWriteCache.snapshot().forEach { (key, _) ->
                    if (!pendingWriteKeys.contains(key)) {
                        return@forEach
                    }
                    val block = cacheInfo.getBlock(key) ?: return@forEach
                    val bitmap = bitmapWriteCache[key]
                    if (saveBitmapToDisk(cacheType, block, key, bitmap)) {
                        blockCacheInfo.addBlock(block.dateKey, key, block)
                        GLog.d(TAG, 5, "saveAllBitmapAndMappingTask.saveBitmapToDisk, type: $cacheType, blockKey: $key")
                    }
                }
                bitmapWriteCache.evictAll()
                pendingWriteKeys.clear()
                BlockCache.saveBlockCacheInfo(context, blockCacheInfo, cacheType.index)
            }
        }
    }

    fun pause() {
        AppScope.launch {
            GLog.i(TAG) {
                "pause block cache, type: $cacheType, bitmapBlockCache: $bitmapBlockCache"
            }
            // Keeps only the current block in memory; the others are evicted and so handed to the
            // recycle callback. remove isn't an eviction, so the current bitmap isn't recycled
            // before it goes back in.
            val lastBitmap = bitmapBlockCache.remove(currentBlockKey)
            bitmapBlockCache.evictAll()
            lastBitmap?.let {
                bitmapBlockCache.put(currentBlockKey, it)
            }
            // Re-put every entry of the write cache so it is marked as recently used.
            synchronized(bitmapWriteCache) {
                // put with the same bitmap calls entryRemoved with evicted false, so nothing is
                // written or recycled here.
                bitmapWriteCache.snapshot().forEach { (key, _) ->
                    val bitmap = bitmapWriteCache[key]
                    bitmapWriteCache.put(key, bitmap)
                }
            }
        }
    }

    fun setForeground(isForeground: Boolean) {
        foreground = isForeground
        // Shrinking trims the memory cache, and the trimmed bitmaps go to the recycle callback.
        val maxSize = if (isForeground) foregroundSize else backgroundSize

        GLog.d(
            TAG,
            "isForeground:$isForeground, foregroundCacheSize:$foregroundSize, backgroundCacheSize:$backgroundSize," +
                " targetSize:$maxSize, bitmapBlockCache {size:${bitmapBlockCache.size()}, maxSize:${bitmapBlockCache.maxSize()}}"
        )
        bitmapBlockCache.resize(maxSize)
    }

    // endregion

    @Synchronized
    fun clearBlockData(dateKey: Int, gen: Long, mediaId: Long) {
        // Touches only cacheInfo. Neither LRU cache changes here.
        cacheInfo.removeItem(makeItemKey(dateKey, gen, mediaId))
    }

    inner class BitmapBlockCache(maxSize: Int) : LruCache<Int, Bitmap>(maxSize) {

        /**
         * Only evictions (trimming, resize, evictAll) hand bitmaps on; remove and a put under the
         * same key don't. Runs under operatingBitmapLock, so recycling waits for any draw in
         * progress. The block passed on may be null if cacheInfo no longer holds it.
         */
        override fun entryRemoved(evicted: Boolean, key: Int, oldValue: Bitmap, newValue: Bitmap?) {
            if (evicted) operatingBitmapLock.lock {
                blockCallback?.recycleBlockBitmap(cacheInfo.getBlock(key), oldValue)
            }
        }
    }

    inner class BitmapWriteCache(maxSize: Int) : LruCache<Int, Bitmap>(maxSize) {

        /**
         * An eviction writes a still-pending block to disk and records it in blockCacheInfo.
         * LruCache calls this outside its own lock, so the write cache monitor is taken here to
         * keep pendingWriteKeys consistent. The monitor is reentrant when the eviction starts
         * inside storeBlockBitmap, save or destroy.
         */
        override fun entryRemoved(evicted: Boolean, key: Int, oldValue: Bitmap, newValue: Bitmap?) {
            if (evicted) {
                synchronized(bitmapWriteCache) {
                    if (!pendingWriteKeys.contains(key)) {
                        return
                    }
                    val block = cacheInfo.getBlock(key) ?: return
                    if (saveBitmapToDisk(cacheType, block, key, oldValue)) {
                        blockCacheInfo.addBlock(block.dateKey, key, block)
                        GLog.d(TAG, "entryRemoved.saveBitmapToDisk, type: $cacheType, blockKey: $key")
                    }
                }
            }
        }
    }
}
