/*
 * Builds the XQIP disk cache for a model in blocks of BLOCK_COUNT items. startProcessing first
 * loads every time node through a task submitted to the task manage ability and checks the total
 * block count against a threshold. It then maps the requested item range onto block ranges within
 * each node. For each mapped node it loads the media items and rebuilds any block whose items are
 * not all cached, then saves the cache. stopProcessing only raises a flag that the loop reads
 * before each time node.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import com.oplus.aiunit.vision.XqipBlockData
import com.oplus.aiunit.vision.getIndexInTimeNode
import com.oplus.aiunit.vision.XqipBlockCacheOperator
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.contains
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.XqipCache
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.caching.xqip.XqipCacheDataLoader.DataResult
import com.oplus.gallery.framework.abilities.caching.xqip.XqipCacheDataLoader.LoadType
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs on the calling thread: each load it submits is awaited with runBlocking, so startProcessing
 * returns only after every chosen block is handled or the loop stops.
 */
class XqipDiskCacheProcessor(
    val cachePrepareOptions: CachePrepareOptions,
    val xqipCache: XqipCache,
    val abilityBus: IAbilityBus,
    taskOwner: ILoadTaskOwner
) : BaseXqipCacheProcessor(taskOwner) {

    /**
     * Set by stopProcessing and cleared at the start of each run; being atomic, a set from another
     * thread is seen by the loop.
     */
    internal var isStopped = AtomicBoolean(false)

    /**
     * Returns true once at least one time node was mapped and the load loop ran, even if it
     * stopped early; returns false when time nodes fail to load, the block count is over the
     * threshold, or nothing maps.
     */
    override fun startProcessing(): Boolean {
        isStopped.set(false)
        val timeNodeSet = cachePrepareOptions.timeNodeSet
        GLog.d(TAG) { "startProcessing: start to build xqip disk cache" }

        // The first load uses LoadType.ALL with an empty range only to get the time nodes and the
        // total count; a missing ability or a failed await both give an empty DataResult.
        val dataResult = abilityBus.requireAbility(ITaskManageAbility::class.java)?.use { abilityService ->
            val dataLoader = createXqipDataLoader(
                LoadType.ALL,
                CachePrepareOptions(cachePrepareOptions.model, IntRange.EMPTY)
            )
            abilityService.submitTask(dataLoader)
            runCatching {
                // Blocks this thread until the loader finishes; an exception from the deferred is
                // caught by runCatching and logged.
                runBlocking {
                    dataLoader.dataLoadDeferred.await()
                }
            }.onFailure {
                GLog.d(TAG) { "startProcessing: load time nodes failed, $it" }
            }.getOrDefault(DataResult())

        } ?: DataResult()

        if (dataResult.timeNodeList.isEmpty()) {
            GLog.d(TAG, 3) { "startProcessing: time node list is empty, build xqip disk cache failed" }
        } else {
            // The last node holds the highest block index, so last + 1 is the total number of
            // blocks; for example, a last node with blockRange 40..42 gives 43.
            val count =
                dataResult.timeNodeList[dataResult.timeNodeList.size - 1].blockRange.last + 1
            // Too many blocks means nothing is cached in this run.
            if (!isBelowThreshold(count)) {
                GLog.d(TAG, 3) { "startProcessing: block count $count is over threshold, stop loading" }
            } else {
                val loadTimeNodes: Map<TimeNode, IntRange> = if (dataResult.timeNodeList.isNotEmpty()) {
                    // An empty requested range means the whole list, starting at item 0.
                    val range = if (cachePrepareOptions.range == IntRange.EMPTY) {
                        0..dataResult.count
                    } else {
                        cachePrepareOptions.range
                    }
                    // Map each time node to the block range that covers the requested item range
                    val blockRangeMap = HashMap<TimeNode, IntRange>()
                    for (timeNode in dataResult.timeNodeList) {
                        if (timeNode.itemRange.contains(range.first)) {
                            // For example, with a BLOCK_COUNT of 10, a range.first at position 25
                            // within its node starts at block 2.
                            val startBlock = timeNode.getIndexInTimeNode(range.first) /
                                ICachingAbility.IXqipCache.BLOCK_COUNT
                            if (!timeNode.itemRange.contains(range.last)) {
                                // The range runs past this node, so every block up to the node's
                                // end is taken and the walk goes on.
                                blockRangeMap[timeNode] = IntRange(startBlock, timeNode.blockRange.length() - 1)
                                continue
                            }
                            val endBlock = timeNode.getIndexInTimeNode(range.last) /
                                ICachingAbility.IXqipCache.BLOCK_COUNT
                            blockRangeMap[timeNode] = IntRange(startBlock, endBlock)
                        } else {
                            if (range.contains(timeNode.itemRange)) {
                                blockRangeMap[timeNode] = IntRange(0, timeNode.blockRange.length() - 1)
                                continue
                            }
                            if (!timeNode.itemRange.contains(range.last)) {
                                continue
                            }
                            val endBlock = timeNode.getIndexInTimeNode(range.last) /
                                ICachingAbility.IXqipCache.BLOCK_COUNT
                            blockRangeMap[timeNode] = IntRange(0, endBlock)
                        }
                        // Reached only after the node holding range.last is mapped, so later nodes
                        // are not visited.
                        break
                    }
                    // Being a HashMap, its iteration order in the loop below need not follow the
                    // node order.
                    blockRangeMap
                } else {
                    GLog.e(TAG) { "startProcessing: time node list is empty" }
                    emptyMap()
                }

                if (loadTimeNodes.isNotEmpty()) {
                    for ((timeNode, blockRange) in loadTimeNodes) {
                        // The stop flag is checked only between nodes, so a node already loading
                        // finishes first; the cache is still saved afterwards.
                        if (isStopped.get() || !allowToContinue()) {
                            GLog.d(TAG) { "startProcessing: stop at time node ${timeNode.id}, isStopped=${isStopped.get()}" }
                            break
                        }
                        // An empty timeNodeSet means no filter.
                        if (timeNodeSet.isNotEmpty() && !timeNodeSet.contains(timeNode.id)) {
                            GLog.i(TAG) { "startProcessing: skip time node ${timeNode.id}" }
                            continue
                        }
                        GLog.d(TAG) {
                            "startProcessing: load disk cache of time node ${timeNode.id}"
                        }
                        val data =
                            abilityBus.requireAbility(ITaskManageAbility::class.java)?.use { abilityService ->
                                val startIndex =
                                    timeNode.itemRange.first + blockRange.first * ICachingAbility.IXqipCache.BLOCK_COUNT
                                val endIndex = timeNode.itemRange.last.coerceAtMost(
                                    timeNode.itemRange.first + blockRange.last * ICachingAbility.IXqipCache.BLOCK_COUNT +
                                        ICachingAbility.IXqipCache.BLOCK_COUNT - 1
                                )
                                val dataLoader = createXqipDataLoader(
                                    LoadType.MEDIAITEM,
                                    CachePrepareOptions(
                                        cachePrepareOptions.model,
                                        startIndex.rangeTo(endIndex),
                                        storageType = cachePrepareOptions.storageType,
                                        needAsync = cachePrepareOptions.needAsync
                                    )
                                )
                                abilityService.submitTask(dataLoader)
                                // Same blocking await as the time node load; on failure there are
                                // no items, and the node is only logged.
                                runCatching {
                                    runBlocking {
                                        dataLoader.dataLoadDeferred.await()
                                    }
                                }.onFailure {
                                    GLog.d(TAG) { "startProcessing: load media items failed, $it" }
                                }.getOrDefault(DataResult())
                            } ?: DataResult()

                        if (data.itemList.isNotEmpty()) {
                            // Chunks line up with blocks because startIndex sits on a block
                            // boundary, so chunk i is block blockRange.first + i, keyed by the
                            // month of its first item.
                            data.itemList.chunked(ICachingAbility.IXqipCache.BLOCK_COUNT).forEachIndexed { index, itemList ->
                                val blockIndex = blockRange.first + index
                                val blockData = XqipBlockData(itemList[0].month, blockIndex)
                                XqipCacheDataLoader.fillInItemMap(itemList, blockIndex, blockData.itemMap)
                                // The block counts as cached only when every item of it exists in the cache
                                val isCachedBlock = blockData.itemMap.values.all { item ->
                                    xqipCache.exists(
                                        ItemCacheKey(
                                            ICachingAbility.IXqipCache.blockCacheType,
                                            blockData.dateKey,
                                            item!!.itemKey,
                                            blockData.blockIndexInNode,
                                            blockData.blockIndexInNode
                                        )
                                    )
                                }
                                // A partly cached block is cleared entirely and rebuilt from this
                                // load; a block with an empty item map counts as cached, since all
                                // is true on an empty collection.
                                if (!isCachedBlock) {
                                    blockData.itemMap.values.forEach { item ->
                                        xqipCache.removeItem(
                                            ItemCacheKey(
                                                ICachingAbility.IXqipCache.blockCacheType,
                                                blockData.dateKey,
                                                item!!.itemKey,
                                                blockData.blockIndexInNode,
                                                blockData.blockIndexInNode
                                            )
                                        )
                                    }
                                    abilityBus.requireAbility(IResourcingAbility::class.java)?.use { abilityService ->
                                        var isAdvance = itemList.any {
                                            ImageTypeUtils.supportLosslessCache(it)
                                        }
                                        itemList.forEach {
                                            // A null result is only logged, so the other items of
                                            // the block still load.
                                            XqipBlockCacheOperator.loadAndCacheBlock(
                                                xqipCache, abilityService, it, blockData, isAdvance
                                            ) ?: GLog.d(TAG) { "startProcessing: get local bitmap failed, $it" }
                                        }
                                    }
                                }
                            }
                        } else {
                            GLog.d(TAG) { "startProcessing: item list is empty" }
                        }
                    }
                    // Saved after every run that reached the loop, including stopped ones.
                    xqipCache.save()
                    GLog.d(TAG) { "startProcessing: xqip disk cache end" }
                    return true
                } else {
                    GLog.d(TAG) { "startProcessing: no time node to load" }
                }
            }
        }
        return false
    }

    override fun stopProcessing() {
        // Only raises the flag; startProcessing sees it before its next time node.
        isStopped.set(true)
    }

    companion object {
        private const val TAG = "XqipCacheProcessor"
    }
}
