/*
 * Runs a time node loader through the task manager and blocks until it ends. It then compares the
 * block count implied by the time nodes with the count XqipCache reports. When both counts lie in
 * 1..BLOCK_COUNT_THRESHOLD and differ by at most ten percent, it loads all block data into memory
 * and returns true.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.XqipCache
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.caching.utils.XqipDebugUtils
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import kotlin.math.abs
import kotlin.math.max
import kotlin.ranges.IntRange
import kotlinx.coroutines.runBlocking

internal class XqipAllMemoryCacheProcessor(
    private val cachePrepareOptions: CachePrepareOptions,
    private val xqipCache: XqipCache,
    private val abilityBus: IAbilityBus,
    taskOwner: ILoadTaskOwner
) : BaseXqipCacheProcessor(taskOwner) {
    override fun startProcessing(): Boolean {
        val result =
            abilityBus.requireAbility(ITaskManageAbility::class.java)?.use {
                // Only the model is carried over. The range is empty and the other options take
                // defaults, not the caller's values.
                val dataLoader = createXqipDataLoader(
                    XqipCacheDataLoader.LoadType.TIMENODE,
                    CachePrepareOptions(
                        model = cachePrepareOptions.model,
                        range = IntRange.EMPTY
                    )
                )
                it.submitTask(dataLoader)
                // runBlocking holds the calling thread until the loader result arrives. Any
                // failure is logged and replaced with a default DataResult.
                val result = runCatching {
                    runBlocking {
                        XqipDataLoadAwaiter(dataLoader).await()
                    }
                }.onFailure { e ->
                    GLog.d(TAG) { "startProcessing: load time node data failed, e=$e" }
                }.getOrElse {
                    XqipCacheDataLoader.DataResult()
                }
                result
            } ?: XqipCacheDataLoader.DataResult()

        var isAllLoading = false
        val timeNodeList = result.timeNodeList
        if (timeNodeList.isEmpty()) {
            GLog.d(TAG) { "startProcessing: time node list is empty" }
        } else {
            // 最后一个时间节点的块范围决定所需的块数
            val yieldCount = timeNodeList[timeNodeList.size - 1].blockRange.last + 1
            // For example, a last node ending at block 9 gives yieldCount 10. Zero, negative or
            // above-threshold counts stop here.
            if (yieldCount !in 1..BLOCK_COUNT_THRESHOLD) {
                GLog.d(TAG, 3) {
                    "startProcessing: stop loading, yieldCount=$yieldCount"
                }
            } else {
                // A missing count becomes -1, which falls outside the range below and stops
                // loading.
                val blockCount = xqipCache.getBlockCount() ?: -1
                if (blockCount !in 1..BLOCK_COUNT_THRESHOLD) {
                    GLog.d(TAG, 3) {
                        "startProcessing: stop loading, blockCount=$blockCount"
                    }
                } else {
                    val rate = 0.1
                    // With counts 100 and 95, the gap 5 is within 10, so loading proceeds. With
                    // 100 and 85, the gap 15 exceeds 10, so it does not.
                    val isCountMatched = abs(blockCount - yieldCount) <= max(blockCount, yieldCount) * rate
                    GLog.d(TAG, 3) {
                        "startProcessing: isAllLoading=$isCountMatched, yieldCount=$yieldCount, blockCount=$blockCount"
                    }
                    isAllLoading = isCountMatched
                }
            }
        }

        if (isAllLoading) {
            GLog.d(TAG) { "startProcessing: load all block data" }
            val startTime = System.currentTimeMillis()
            xqipCache.loadAllBlockData()
            val loadCost = System.currentTimeMillis() - startTime
            GLog.d(TAG) { "startProcessing: load all block data cost=$loadCost" }
        }

        return isAllLoading
    }

    override fun stopProcessing() {
        // do nothing
    }

    companion object {
        private const val TAG = "XqipAllMemoryCacheProcessor"

        internal val BLOCK_COUNT_THRESHOLD: Int = XqipDebugUtils.blockCount
    }
}
