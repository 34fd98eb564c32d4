/*
 * Builds an in-memory micro-thumbnail cache for a range of media items. startProcessing first runs
 * a COUNT loader to decide the range, refuses ranges over the threshold, and then walks the range
 * in batches. Each batch is a MEDIAITEM loader that is submitted to the task manager and awaited
 * by blocking the calling thread; the micro thumbnail of each returned item is then requested
 * through the resourcing ability. stopProcessing only raises a flag, which the batch loop checks
 * before each batch.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import com.oplus.aiunit.vision.MemoryCacheBuildFailureLog
import com.oplus.aiunit.vision.XqipBlockCacheOperator
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.XqipCache
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking

/**
 * 加载微缩图的能力.
 */
internal class XqipMemoryCacheProcessor(
    private val prepareOptions: CachePrepareOptions,
    xqipCache: XqipCache,
    private val abilityBus: IAbilityBus,
    taskOwner: ILoadTaskOwner
) : BaseXqipCacheProcessor(taskOwner) {

    /**
     * Cleared at each start and set by stopProcessing, so a stop takes effect before the next
     * batch, not in the middle of one.
     */
    private val stopped = AtomicBoolean(false)

    override fun startProcessing(): Boolean {
        stopped.set(false)
        val resourcingAbility = abilityBus.requireAbility(IResourcingAbility::class.java)
        resourcingAbility?.use {
            // When either ability is unavailable, nothing is loaded, yet the method still reports
            // true.
            val taskManageAbility = abilityBus.requireAbility(ITaskManageAbility::class.java) ?: return true
            taskManageAbility.use {
                val range = getLoadingRange(taskManageAbility)
                // An over-threshold range returns false before any batch is submitted.
                if (!isBelowThreshold(range.length())) {
                    GLog.d(TAG) { "buildXqipMemCache range over the threshold, stop loading: range=$range, threshold=$LOADING_THRESHOLD" }
                    return false
                }
                loadMicroThumbnails(taskManageAbility, resourcingAbility, range)
            }
        }
        return true
    }

    override fun stopProcessing() {
        stopped.set(true)
    }

    private fun loadMicroThumbnails(
        taskManageAbility: ITaskManageAbility,
        resourcingAbility: IResourcingAbility,
        range: IntRange
    ) {
        // Batch start indices step by SINGLE_LOAD_ITEM_COUNT, e.g. a range of 0..1200 gives i = 0,
        // 500, 1000.
        for (i in range.first until range.last step SINGLE_LOAD_ITEM_COUNT) {
            // allowToContinue comes from the base processor and can end the loop just as a stop
            // does.
            if (stopped.get() || !allowToContinue()) {
                return
            }
            val loader = createXqipDataLoader(
                loadType = XqipCacheDataLoader.LoadType.MEDIAITEM,
                cachePrepareOptions = CachePrepareOptions(
                    model = prepareOptions.model,
                    range = i..(i + SINGLE_LOAD_ITEM_COUNT),
                    storageType = prepareOptions.storageType,
                    needAsync = prepareOptions.needAsync
                )
            )
            taskManageAbility.submitTask(loader)
            // runBlocking holds this thread until the loader completes; runCatching turns a failed
            // batch into a logged error so later batches still run.
            val loadResult = runCatching {
                runBlocking {
                    loader.dataLoadDeferred.await()
                }
            }
            loadResult.exceptionOrNull()?.let {
                GLog.d(TAG) { MemoryCacheBuildFailureLog(it).invoke() }
            }
            // A failed batch falls back to a default DataResult instead of throwing.
            val dataResult = loadResult.getOrDefault(XqipCacheDataLoader.DataResult())
            dataResult.itemList.forEachIndexed { _, item ->
                val options = ResourceGetOptions(ThumbnailSizeUtils.getMicroThumbnailKey()).apply {
                    inCacheOperation = CacheOperation.ReadAllCache
                }
                XqipBlockCacheOperator.requestThumbnailBitmap(resourcingAbility, item, options)
            }
        }
    }

    private fun getLoadingRange(taskManageAbility: ITaskManageAbility): IntRange {
        // The count query uses the caller's own options, unlike the per-batch loaders.
        val loader = createXqipDataLoader(XqipCacheDataLoader.LoadType.COUNT, prepareOptions)
        taskManageAbility.submitTask(loader)
        val loadResult = kotlin.runCatching {
            runBlocking {
                loader.dataLoadDeferred.await()
            }
        }
        loadResult.exceptionOrNull()?.let {
            GLog.d(TAG) {
                "getLoadingRange fail, error=$it"
            }
        }
        val dataResult = loadResult.getOrDefault(XqipCacheDataLoader.DataResult())
        // An empty range means the whole set, e.g. a count of 300 gives 0..300; otherwise the
        // given range is used as-is and the count is ignored.
        return if (prepareOptions.range == IntRange.EMPTY) {
            0..dataResult.count
        } else {
            prepareOptions.range
        }
    }

    companion object {
        private const val TAG = "XqipMemoryCacheProcessor"

        /** Number of media items requested per loader batch. */
        private const val SINGLE_LOAD_ITEM_COUNT = 500
    }
}
