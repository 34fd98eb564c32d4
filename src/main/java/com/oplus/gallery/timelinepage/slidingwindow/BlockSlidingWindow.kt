/*
 * Keeps timeline thumbnails in shared block bitmaps, where each block holds columnOfBlock x
 * rowOfBlock slots of slotW x slotH, stored and served by BlockCacheManagerService under this
 * window's blockCacheType. setVisibleRange checks the visible items and blocks, then
 * setActiveBlockRange centres the active block range on the visible blocks and derives the
 * matching active item range. freeBuildBlockData then releases blocks that left the range and
 * resets the blocks in it. Each BlockThumbnailTask runs a BlockLoadJob that reads its block from
 * the cache or writes a scaled slot into it, and updateBlockData then maps the item into the
 * BlockData of its active block and requests a redraw. Lifecycle callbacks save, pause, reactivate
 * and destroy the cache for blockCacheType, and blockItems keeps, per block key, the item layout
 * sent with each cache write.
 */
package com.oplus.gallery.timelinepage.slidingwindow

import android.graphics.Bitmap
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.PageActionRunnable
import com.oplus.aiunit.vision.relativeIndexInNode
import com.oplus.aiunit.vision.ThumbnailTaskRunnable
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.cache.diskcache.BlockCacheManagerService
import com.oplus.gallery.business_lib.cache.diskcache.BlockCacheService
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.timeline.data.BlockData
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.RangeInfo
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.cache.diskcache.Block
import com.oplus.gallery.foundation.cache.diskcache.BlockCache
import com.oplus.gallery.foundation.cache.diskcache.IBlockCallback
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.DumpUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.isChanged
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.PrintWriter

/**
 * Registered with BlockCacheManagerService as the IBlockCallback of blockCacheType in init, and
 * unregistered in onDestroy.
 */
class BlockSlidingWindow(swConfig: SWConfig, model: BaseModel<MediaItem>) : BaseSlidingWindow(swConfig, model), IBlockCallback {
    override val tag: String = "TIMELINE.BlockSlidingWindow#${swConfig.type}"
    /**
     * A getter, so the value is read from slotBgColor3 on each access rather than copied during
     * construction.
     */
    override val slotBgColor: Int get() = slotBgColor3

    /**
     * save and updateState(false) run whatever inBackground is; only a move into background also
     * drops the block data of active blocks that are not visible.
     */
    override fun onBackground(inBackground: Boolean) {
        super.onBackground(inBackground)
        if (inBackground) {
            freeInvisibleBlockData()
        }
        BlockCacheManagerService.instance.apply {
            save(blockCacheType)
            updateState(blockCacheType, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null slot in the active block array passes -1, which releaseBlockData rejects without
        // touching anything.
        for (i in timelineInfo.activeBlockArray.indices) {
            releaseBlockData(timelineInfo.activeBlockArray[i]?.blockIndex ?: -1)
        }

        // The cache is destroyed before the callback is cleared, so it can still reach this window
        // while shutting down.
        BlockCacheManagerService.instance.destroy(blockCacheType)
        BlockCacheManagerService.instance.setBlockCallBack(blockCacheType, null)
    }

    /**
     * Marks the cache active again and rebuilds every active block, since onBackground may have
     * released the invisible ones.
     */
    override fun onForeground() {
        super.onForeground()
        BlockCacheManagerService.instance.updateState(blockCacheType, true)
        // The flag is cleared before posting, so a pending time node change triggers the page
        // action once per return to foreground.
        if (timelineInfo.isTimeNodeChanged) {
            timelineInfo.isTimeNodeChanged = false
            handler.post(PageActionRunnable(this, 22))
        }
        buildActiveBlockData()
    }

    override fun onStop() {
        super.onStop()
        BlockCacheManagerService.instance.pause(blockCacheType)
    }

    /**
     * Avoids reloading a slot whose view data is already registered in the block it now belongs
     * to, and reposts a task that has already loaded. If the view data still points at another
     * block, both links are cleared so the base class builds a fresh thumbnail.
     */
    override fun prepareThumbnail(index: Int, item: MediaItem) {
        val viewData = getViewData(index) ?: return
        val blockData = viewData.blockData
        if (blockData != null) {
            val blockIndex = timelineInfo.blockIndexOfItem(index)
            val indexInBlock = timelineInfo.itemIndexInBlock(index, blockIndex)
            // When the block indices differ, the BlockData slot has been switched to another
            // block, so its view data and thumbnail no longer apply.
            if (blockData.blockIndex == blockIndex) {
                if (viewData == blockData.getViewData(indexInBlock)) {
                    return
                }
                // 已加载完成的任务直接复用，无需重新加载
                val task = viewData.timeThumbnail as? BlockThumbnailTask
                if (task != null && task.isLoaded()) {
                    handler.post(ThumbnailTaskRunnable(task, 0))
                    return
                }
            } else {
                viewData.timeThumbnail = null
                viewData.blockData = null
            }
        }
        super.prepareThumbnail(index, item)
    }

    private val slotBgColor3 = ContextGetter.context.getColor(R.color.base_timeline_gray_placeholder_color)
    /**
     * Cache type built from the config; the fifth argument uses integer division, e.g.
     * blockCacheSize 10 and recommendCacheMultiple 3 give 3.
     */
    private val blockCacheType = BlockCacheManagerService.BlockCacheType(
        swConfig.blockCacheIndex,
        swConfig.slotW,
        swConfig.slotH,
        swConfig.blockCacheSize,
        swConfig.blockCacheSize / swConfig.recommendCacheMultiple,
        swConfig.columnOfBlock,
        swConfig.rowOfBlock,
        swConfig.supportBlockCacheWrite
    )
    /**
     * Keyed by the block key from makeBlockKey; each value maps item keys to the Item entries of
     * every item in that block. Written only by BlockLoadJob.call.
     */
    private val blockItems: MutableMap<Int, Map<Long, Item>> = LinkedHashMap()

    init {
        // Registration happens after blockCacheType is initialised, since properties run in
        // declaration order.
        BlockCacheManagerService.instance.setBlockCallBack(blockCacheType, this)
    }

    /**
     * 构建屏幕内和预加载范围内的blockData。
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildActiveBlockData() {
        // Every block in activeBlockRange is reset, but a redraw is requested only when at least
        // one visible block had a BlockData slot.
        var isBlockChanged = false
        GLog.d(tag, "buildActiveBlockData. fg: $isForeground, $rangeInfo")
        for (i in rangeInfo.activeBlockRange) {
            if (buildBlockData(i) != null) {
                if (rangeInfo.visibleBlockRange.contains(i)) {
                    isBlockChanged = true
                }
            }
        }
        if (isBlockChanged) {
            requestInvalidateAction?.invoke(this@BlockSlidingWindow)
        }
    }

    override fun dump(writer: PrintWriter) {
        writer.println("-------------- Dump LayoutType.${swConfig} start --------------")
        writer.println("-------------- Dump blockData info --------------")
        // Prints each active block slot with its position in the array.
        for (idx in timelineInfo.activeBlockArray.indices) {
            writer.println("idx:$idx, ${timelineInfo.activeBlockArray[idx]}")
        }
        BlockCacheManagerService.instance.dump(blockCacheType, writer)
    }

    /**
     * 释放并构建blockData数据
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun freeBuildBlockData(newRange: IntRange, oldRange: IntRange) {
        // Blocks present in both ranges are not released but are still reset by buildBlockData.
        // Example: old 3..8 and new 5..10 release 3 and 4, then build 5..10, so build logs 6.
        var count = 0
        var allBlockCount = 0
        // 释放在老的active Item内且不在新的的active Item内的block。
        for (index in oldRange) {
            if (index in newRange) continue
            if (releaseBlockData(index)) count++
        }

        for (index in newRange) {
            buildBlockData(index)
            allBlockCount++
        }
        GLog.d(tag, "freeBuildBlockData. fg:$isForeground, free:$count, build:$allBlockCount, old:$oldRange, new:$newRange")
    }

    /**
     * 释放活动范围内不在屏幕内的blockData数据。
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun freeInvisibleBlockData() {
        // count only includes blocks whose slot still held that index when released.
        var count = 0
        foreachInvisibleInActiveRange(rangeInfo.visibleBlockRange, rangeInfo.activeBlockRange) { index ->
            if (releaseBlockData(index)) count++
        }
        GLog.d(tag, "freeInvisibleBlockData. rangeInfo:$rangeInfo, freeCount:$count")
    }

    private fun buildBlockData(blockIndex: Int): BlockData? {
        // A negative index comes from item lookups that found no block and is rejected.
        if (blockIndex < 0) {
            GLog.d(tag, "buildBlockDataIfNeed: blockIndex < 0 : $blockIndex")
            return null
        }
        // getActiveBlock may return null, in which case nothing is reset and null is returned to
        // the caller.
        return timelineInfo.getActiveBlock(blockIndex)?.apply {
            val itemRange = timelineInfo.itemRangeOfBlock(blockIndex)
            // switchAndReset runs under the BlockData's own lock, the same lock releaseBlockData
            // takes, so a slot is not switched and recycled at once.
            synchronized(this) {
                switchAndReset(blockIndex, itemRange.first, itemRange.length())
            }
        }
    }

    /**
     * 释放对应活动块的[BlockData].
     */
    private fun releaseBlockData(blockIndex: Int): Boolean {
        if (blockIndex < 0) return false
        timelineInfo.getActiveBlock(blockIndex)?.run {
            synchronized(this) {
                if (this.blockIndex != blockIndex) {
                    return false
                }
                recycle()
                // The callback is cleared inside the lock, right after recycle.
                setBlockCallBack(null)
            }
            return true
        }
        return false
    }

    /**
     * 将创建的[BlockData]分配到产品缓存的bitmap,得到了统一的管理(可复用)
     *
     */
    override fun createBlockBitmap(bitmapConfig: Bitmap.Config): Bitmap? {
        // With BLOCK_REUSE off, null is returned and no pooled bitmap is used.
        if (!TimelineUtils.BLOCK_REUSE) return null
        // One block bitmap covers the whole grid, e.g. 4 columns of 90 px and 3 rows of 120 px
        // give 360 x 360.
        return BitmapPools.getBitmap(
            swConfig.slotW * swConfig.columnOfBlock,
            swConfig.slotH * swConfig.rowOfBlock,
            bitmapConfig
        )
    }

    override fun recycleBlockBitmap(block: Block?, bitmap: Bitmap?) {
        if (!TimelineUtils.BLOCK_REUSE) return
        block ?: return
        // An unknown date key returns early, so the bitmap is not given back to BitmapPools.
        val node = timelineInfo.timeNodeOfKey(block.dateKey) ?: return
        // Global block index is the node's first block plus the block's index within that node,
        // e.g. 20 + 2 = 22.
        val blockIndex = node.blockRange.first + block.indexInNode
        // A block still inside the active block range keeps its bitmap; only blocks outside it go
        // back to the pool.
        if (blockIndex >= 0 && blockIndex in rangeInfo.activeBlockRange) return
        BitmapPools.recycle(bitmap)
    }

    /**
     * 计算active的 block range，以可见block范围的中点为中心。
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun calculateActiveBlockByVisibleBlock(
        first: Int,
        last: Int
    ): IntRange {
        // Example with blockCacheSize 8 and 100 blocks: visible 10..13 gives middle 12, first 12 -
        // 4 = 8, range 8..15. With 10 blocks and visible 8..9: middle 9, first capped at 10 - 8 =
        // 2, range 2..9. With 5 blocks the cap -3 is lifted to 0 and the range is 0..4.
        val middleBlockIndex = (first + last + 1) / 2
        val firstBlockIndex = (middleBlockIndex - swConfig.blockCacheSize / 2).coerceAtMost(timelineInfo.allBlockSize() - swConfig.blockCacheSize).coerceAtLeast(0)
        val lastBlockIndex = firstBlockIndex + swConfig.blockCacheSize.coerceAtMost(timelineInfo.allBlockSize())
        return IntRange(firstBlockIndex, lastBlockIndex - 1)
    }

    /**
     * Derives the active item range from the first item of the first active block to the last item
     * of the last one, capped at totalSize - 1.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun setActiveBlockRange(firstBlock: Int, lastBlock: Int) {
        // 计算block范围
        val newBlockRange = calculateActiveBlockByVisibleBlock(firstBlock, lastBlock)

        // 计算active范围
        val newActiveRange =
            IntRange(
                timelineInfo.itemRangeOfBlock(newBlockRange.first).first,
                timelineInfo.itemRangeOfBlock(newBlockRange.last).last.coerceAtMost(totalSize - 1)
            )

        // 检测合法性
        if (newActiveRange.isEmpty() || newActiveRange.first < 0 || newActiveRange.last > totalSize - 1) {
            // On an invalid range nothing is changed, so activeRange and activeBlockRange keep
            // their previous values.
            GLog.e(
                tag,
                "setActiveBlockRange. invalid activeRange($newActiveRange), origin(${firstBlock..lastBlock}), totalSize: $totalSize"
            )
            return
        }
        // An oversized range is only logged; the method goes on and applies it.
        if (newActiveRange.length() > swConfig.activeCacheSize) {
            GLog.e(
                tag,
                "setActiveBlockRange. (BlockCacheSize x CountOfBlock) must less than ActiveCacheSize."
            )
        }

        GLog.d(
            tag,
            "setActiveBlockRange. newBlock:$newBlockRange, newActive:$newActiveRange, old:$rangeInfo"
        )

        // The cache range is updated only when the item range actually changed, while
        // activeBlockRange is always assigned.
        if (rangeInfo.activeRange.isChanged(newActiveRange)) {
            rangeInfo.activeRange = newActiveRange
            updateCacheRange(newActiveRange)
        }
        rangeInfo.activeBlockRange = newBlockRange
    }

    /**
     * Rejects the call without any change when the capped item range is empty, larger than
     * activeCacheSize or out of bounds, or when blockRange is empty or longer than blockCacheSize.
     */
    override fun setVisibleRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
        val start = System.currentTimeMillis()

        // 检测item合法性
        val newVisibleRange = IntRange(itemRange.first, itemRange.last.coerceAtMost(totalSize - 1))
        if (newVisibleRange.isEmpty() || newVisibleRange.length() > swConfig.activeCacheSize ||
            newVisibleRange.first < 0 || newVisibleRange.last > totalSize - 1
        ) {
            GLog.w(
                tag, "setVisibleRange. invalid visible, visible($newVisibleRange)," +
                    "origin($itemRange), totalSize: $totalSize"
            )
            return
        }

        if (blockRange.isEmpty() || blockRange.length() > swConfig.blockCacheSize) {
            GLog.w(tag, "setVisibleRange. block wrong, block${blockRange}")
            return
        }

        // 记录旧的范围信息
        val oldRangeInfo = RangeInfo().apply {
            visibleRange = rangeInfo.visibleRange
            visibleBlockRange = rangeInfo.visibleBlockRange
            activeRange = rangeInfo.activeRange
            activeBlockRange = rangeInfo.activeBlockRange
        }

        rangeInfo.visibleRange = newVisibleRange
        rangeInfo.visibleBlockRange = blockRange

        // Must run before thumbTaskManager.updateRange, which reads the activeRange this call
        // sets.
        setActiveBlockRange(blockRange.first, blockRange.last)

        thumbTaskManager.updateRange(rangeInfo.visibleRange, rangeInfo.activeRange)

        // sw若处于后台线程进行释放构建ViewData
        runInThreadWhenBackground {
            if (isForeground || slidingListener?.enlargeContent(this@BlockSlidingWindow) == true) {
                // 前台或放大内容时，释放构建活动区的数据。
                freeBuildBlockData(rangeInfo.activeBlockRange, oldRangeInfo.activeBlockRange)
                freeBuildViewData(rangeInfo.activeRange, oldRangeInfo.activeRange)
            } else {
                // 否则只释放构建可见区的数据。
                freeBuildBlockData(rangeInfo.visibleBlockRange, oldRangeInfo.visibleBlockRange)
                freeBuildViewData(rangeInfo.visibleRange, oldRangeInfo.visibleRange)
            }
        }

        // 可见区存在变化时请求刷新
        if (newVisibleRange.isChanged(oldRangeInfo.visibleRange)) {
            requestInvalidateAction?.invoke(this)
        }

        // Restarted on every accepted range change, so errored tasks can load for the new range.
        restartErrorThumbTask()
        GLog.d(tag, "setVisibleRange. end, fg:$isForeground, time:${GLog.getTime(start)}, newRange:${rangeInfo}, oldRange:$oldRangeInfo")
    }

    override fun updateProperties(map: ExtraMap, item: MediaItem?) {
        // A null item leaves the map unchanged; cropRectKey is put only when the item has a crop
        // rect set.
        item ?: return
        map.put("thumbRotation", item.getThumbnailRotation())
        item.cropRectSet?.let { cropRectSet ->
            map.put("cropRectKey", cropRectSet)
        }
        map.put("fileSize", item.fileSize)
        map.put("dateModifiedInSec", item.dateModifiedInSec)
        map.put("dateTakenInMs", item.dateTakenInMs)
    }

    override fun buildThumbnailTask(index: Int, item: MediaItem): BlockThumbnailTask {
        return BlockThumbnailTask(index, item)
    }

    /**
     * Item key built from id, dateModifiedInSec and fileSize, the same fields BlockLoadJob uses
     * when listing the block's items.
     */
    inner class BlockThumbnailTask(index: Int, item: MediaItem) :
        BaseSlidingWindow.TimeThumbnailTask(index, item, swConfig.slotW, swConfig.slotH) {
        private val itemKey = BlockCacheService.makeItemKey(item.id, item.dateModifiedInSec, item.fileSize)
        /**
         * Set by BlockLoadJob.call when a block is found or written, and read by updateBlockData.
         */
        private var blockCache: BlockCache? = null
        override fun onLoadComplete(bitmap: Bitmap?) {
            handler.post(ThumbnailTaskRunnable(this, 1))
            // hasErrorTask is only ever set here, never cleared, so one error keeps it true.
            hasErrorTask = hasErrorTask || isError
            // If an error restart is already queued, restart now instead of waiting for it.
            if (handler.hasCallbacks(restartErrorThumbRunnable)) {
                restartErrorThumbTask()
            }
        }

        /**
         * Each guard returns before touching the block: a task whose index left the active range
         * is recycled, and a task whose item changed or that is missing from the cached block is
         * reset so it can load again.
         */
        fun updateBlockData() {
            val startTime = SystemClock.elapsedRealtimeNanos()
            val blockCache = blockCache
            if (blockCache == null) {
                if (DEBUG) {
                    GLog.d(tag, "updateBlockData. blockCache=null, index:$index")
                }
                return
            }
            val blockBitmap = blockCache.bitmap
            if (blockBitmap == null) {
                GLog.d(tag, "updateBlockData. blockBitmap=null, index:$index, path:${item.path}")
                return
            }
            if (!isItemActive(index)) {
                GLog.d(tag, "updateBlockData. index not active, index:$index, path:${item.path}")
                recycle()
                return
            }
            val curItem = getMediaItem(index)
            if (item != curItem) {
                GLog.d(tag, "updateBlockData. item is not match, index:$index, path:${item.path}")
                resetLoadedState()
                return
            }

            val viewData = getViewData(index)
            if (viewData == null) {
                GLog.d(tag, "updateBlockData. viewData=null, index:$index, path:${item.path}")
                return
            }
            val blockIndex = timelineInfo.blockIndexOfItem(index)
            if (blockIndex < 0 || blockIndex !in rangeInfo.activeBlockRange) {
                GLog.d(tag, "updateBlockData. index not in block, blockIndex:$blockIndex, path:${item.path}")
                return
            }

            // Position of this item's slot inside the cached block bitmap, which can differ from
            // its position in the BlockData.
            val indexInCache = blockCache.block.getItemIndexInBlock(itemKey)
            if (indexInCache < 0) {
                resetLoadedState()
                GLog.d(tag, "updateBlockData. indexInCache is invalid, index:$index, blockIndex:$blockIndex")
                return
            }

            // buildBlockData switches and resets the block slot on every call, then the item's
            // rotation, slot mapping and view data are set on it and the block bitmap is updated;
            // a block without a slot ends the method.
            buildBlockData(blockIndex)?.apply {
                val indexInBlock = timelineInfo.itemIndexInBlock(index, blockIndex)
                setRotation(indexInBlock, item.getThumbnailRotation())
                setMapping(indexInBlock, indexInCache)
                addViewData(indexInBlock, viewData)
                updateBlockBitmap(blockBitmap)
                // Logging and dumping of full blocks only happen when DEBUG is true.
                if (DEBUG && isBlockFull()) {
                    GLog.d(tag, "updateBlockData--------->block full. blockData: $this")
                    if (TimelineUtils.DUMP_BLOCK) {
                        DumpUtil.dumpBitmap(
                            blockDrawable.bitmap,
                            "${swConfig}_block_${blockIndex}_count_${timelineInfo.itemCountOfBlock(blockIndex)}"
                        )
                    }
                }
            } ?: return
            // Off-screen items in active blocks are filled in without a redraw.
            if (isItemVisible(index)) {
                requestInvalidateAction?.invoke(this@BlockSlidingWindow)
            }
            if (DEBUG) {
                val endTime = SystemClock.elapsedRealtimeNanos()
                GLog.d(
                    tag,
                    "updateBlockData. blockIdx:$blockIndex, index:$index, " +
                        "path:${item.path}, allTime:${endTime - startTime}"
                )
            }
        }

        /**
         * Always true for block tasks, whatever the index.
         */
        override fun isLowResolutionEnabled(index: Int): Boolean {
            return true
        }

        override fun recycleBitmap(bitmap: Bitmap?) {
        }

        override fun buildLoaderJob(): BitmapLoaderJob {
            return BlockLoadJob(this)
        }

        /**
         * Runs on the loader side and returns the block bitmap holding the item, not the item's
         * own bitmap.
         */
        inner class BlockLoadJob(cancelable: ICancelable) : BitmapLoaderJob(cancelable) {
            override fun call(jc: JobContext): Bitmap? {
                // Gives up early when the index left the active range or now holds another item.
                if (!isItemActive(index)) {
                    GLog.d(tag, "BlockLoadJob.call. out of active range, index:$index, path:${item.path}")
                    return null
                }

                if (item != getMediaItem(index)) {
                    GLog.d(tag, "BlockLoadJob. item is not match, index:$index, path:${item.path}")
                    return null
                }

                val timeNode = timelineInfo.timeNodeOfItem(index) ?: return null
                val firstBlockIndex = timeNode.blockRange.first
                val blockIndex = timelineInfo.blockIndexOfItem(index)
                val indexInNode = timeNode.relativeIndexInNode(index)
                // The block index is stored relative to its node, e.g. node blocks 20..24 and item
                // in block 22 give 2.
                val itemCacheKey = ItemCacheKey(blockCacheType, timeNode.id.toInt(), itemKey, blockIndex - firstBlockIndex, indexInNode)
                var blockCache: BlockCache? =
                    BlockCacheManagerService.instance.getBlockData(itemCacheKey)

                val blockKey = BlockCacheService.makeBlockKey(
                    itemCacheKey.dateKey,
                    itemCacheKey.blockIndexInNode
                )
                // 缓存中的块内item完整时直接复用，否则重新生成
                val items = blockItems[blockKey]?.takeIf {
                    it.containsKey(itemCacheKey.itemKey) && timelineInfo.itemCountOfBlock(blockIndex) == it.size
                } ?: LinkedHashMap<Long, Item>().apply {
                    for (indexInAllMediaItems in timelineInfo.itemRangeOfBlock(blockIndex)) {
                        getMediaItem(indexInAllMediaItems)?.apply {
                            val curItemKey =
                                BlockCacheService.makeItemKey(id, dateModifiedInSec, fileSize)
                            val indexInBlock = timeNode.relativeIndexInNode(indexInAllMediaItems)
                            put(curItemKey, Item(0, indexInBlock, curItemKey))
                        }
                    }
                }.takeIf {
                    it.size == timelineInfo.itemRangeOfBlock(blockIndex).length()
                }?.also {
                    blockItems[blockKey] = it
                }
                // The thumbnail is decoded and written only on a cache miss with a complete item
                // list.
                if (blockCache == null && items != null) {
                    super.call(jc)?.let { bmp ->
                        val slotBitmap = if (bmp.width == swConfig.slotW && bmp.height == swConfig.slotH) bmp else {
                            val tempBitmap = createBitmap(
                                swConfig.slotW,
                                swConfig.slotH,
                                bmp.colorSpace
                            )
                            BitmapUtils.bakeBitmap(bmp, tempBitmap, false)
                        }
                        if (slotBitmap != bmp) {
                            BitmapPools.recycle(bmp)
                        }
                        blockCache = BlockCacheManagerService.instance.putBlockData(
                            itemCacheKey,
                            slotBitmap!!,
                            items
                        )
                        // The slot bitmap goes back to the pool as soon as putBlockData returns.
                        BitmapPools.recycle(slotBitmap)
                    }
                }
                // A null cache means both the read and the write yielded nothing, so the job
                // yields no bitmap.
                if (blockCache == null) {
                    if (DEBUG) GLog.e(
                        tag,
                        "BlockLoadJob. blockCache is null, index:$index, path:${item.path}"
                    )
                    return null
                }
                // Stored on the task so updateBlockData can read the block and its bitmap.
                this@BlockThumbnailTask.blockCache = blockCache
                return blockCache!!.bitmap
            }
        }
    }

    companion object {
        /**
         * Constant off switch for verbose logs and block bitmap dumps.
         */
        private val DEBUG = false
    }
}
