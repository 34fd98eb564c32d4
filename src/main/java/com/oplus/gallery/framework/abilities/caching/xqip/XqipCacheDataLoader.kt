/*
 * Loads the data a XQIP cache pass needs from the model held in CachePrepareOptions, as a task run
 * by the task manager. The LoadType given at construction picks what onRunning fetches: the item
 * count, the month time nodes, the media items in the options' range, all three, or nothing.
 * onFinished then completes dataLoadDeferred, so callers can await the result. Time nodes get
 * consecutive block ranges, and the companion helpers map items into blocks and find the node that
 * covers an item index.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import kotlinx.coroutines.CompletableDeferred

class XqipCacheDataLoader(
    override val name: String,
    override val taskOwner: ILoadTaskOwner,
    override var priority: Int,
    override val entrance: String? = null,
    private val loadType: LoadType = LoadType.NONE,
    val cachePrepareOptions: CachePrepareOptions,
) : AbsLoadTask<XqipCacheDataLoader.DataResult>(name, taskOwner, priority, entrance = entrance) {

    /**
     * Default values mark fields that were not loaded: count -1 and empty lists.
     */
    data class DataResult(
        val count: Int = -1,
        val itemList: List<MediaItem> = emptyList(),
        val timeNodeList: List<TimeNode> = emptyList(),
    )

    enum class LoadType { COUNT, TIMENODE, MEDIAITEM, ALL, NONE }

    /**
     * Always completed in onFinished, with an empty DataResult when onRunning returned null, so an
     * awaiting caller is not left waiting by a NONE load.
     */
    val dataLoadDeferred = CompletableDeferred<DataResult>()

    /**
     * Read through on each access, so it can turn null if the referenced model has been released.
     */
    val model: BaseModel<MediaItem>?
        get() = cachePrepareOptions.model.get()

    /**
     * -1 means not yet known.
     */
    private var cachedCount = -1

    override val extra: String = cachePrepareOptions.toString()

    private fun resolveCount(): Int {
        // A null model or a count of -1 leaves the cache at -1, so the next call asks the model
        // again.
        if (-1 == cachedCount) {
            cachedCount = model?.count ?: -1
        }
        return cachedCount
    }

    override fun onRunning(): DataResult? {
        GLog.d(TAG) { "onRunning loadType=$loadType" }
        var result: DataResult? = null
        when (loadType) {
            LoadType.COUNT -> {
                val count = resolveCount()
                result = DataResult(
                    count = count,
                )
            }

            LoadType.TIMENODE -> {
                val timeNodes = loadTimeNodes()
                result = DataResult(
                    timeNodeList = timeNodes,
                )
            }

            // Reads range.count() items starting at range.first, so a range of 10..19 asks for 10
            // items from index 10; a null model gives an empty list.
            LoadType.MEDIAITEM -> {
                val itemList = model?.getItems(
                    cachePrepareOptions.range.first, cachePrepareOptions.range.count()
                ) ?: emptyList()

                result = DataResult(
                    itemList = itemList,
                )
            }

            // Count, items and time nodes are read one after another in the same run, not from a
            // single snapshot.
            LoadType.ALL -> {
                val count = resolveCount()
                val itemList = model?.getItems(
                    cachePrepareOptions.range.first, cachePrepareOptions.range.count()
                ) ?: emptyList()
                val timeNodes = loadTimeNodes()
                result = DataResult(
                    count = count, itemList = itemList, timeNodeList = timeNodes
                )
            }

            LoadType.NONE -> {
                GLog.d(TAG) { "onRunning load nothing" }
            }
        }
        return result
    }

    override fun onFinished(result: DataResult?) {
        // Base-class handling runs before the deferred is completed.
        super.onFinished(result)
        if (null != result) {
            dataLoadDeferred.complete(result)
        } else {
            GLog.d(TAG) { "onFinished load nothing" }
            dataLoadDeferred.complete(DataResult())
        }
    }

    private fun loadTimeNodes(): List<TimeNode> {
        // Only timeline models have time nodes; any other model, or null, gives an empty list.
        val timelineModel = model as? BaseTimelineModel ?: return emptyList()
        var timeNodes = emptyList<TimeNode>()
        val startTime = System.currentTimeMillis()
        timeNodes = timelineModel.getTimeNode(TimeNodeType.MONTH)
        // Block indices run across all months. For example, if the first month has BLOCK_COUNT + 1
        // items, it gets blocks 0 until 2, and the next month starts at block 2.
        var blockIndex = 0
        // Each month node gets a consecutive range of blocks, one block per BLOCK_COUNT items (rounded up).
        for (timeNode in timeNodes) {
            val blockEnd = blockIndex + (timeNode.itemRange.length() / ICachingAbility.IXqipCache.BLOCK_COUNT) +
                    (if ((timeNode.itemRange.length() % ICachingAbility.IXqipCache.BLOCK_COUNT) > 0) 1 else 0)
            // blockRange is written onto the node objects returned by the model.
            timeNode.blockRange = blockIndex until blockEnd
            blockIndex = blockEnd
        }
        val loadTimeNodeCost = System.currentTimeMillis() - startTime
        GLog.d(TAG) {
            "loadTimeNodes loadTimeNodeCost=$loadTimeNodeCost ms."
        }
        return timeNodes
    }

    companion object {
        private const val TAG = "XqipCacheDataLoader"

        /**
         * Adds one entry per media item of one block, keyed by the item's block key; a repeated
         * key replaces the earlier entry.
         */
        fun fillInItemMap(
            mediaItems: List<MediaItem>,
            blockIndex: Int,
            itemMap: HashMap<Long?, Item?>,
        ) {
            mediaItems.forEachIndexed { j, mediaItem ->
                val itemKey = XqipCacheProcessorKt.`_access$getMakeBlockItemKey`(mediaItem)
                itemMap[itemKey] = Item(
                    indexInBlock = j,
                    indexInNode = ICachingAbility.IXqipCache.BLOCK_COUNT * blockIndex + j,
                    itemKey = itemKey
                )
            }
        }

        /**
         * Linear scan with both ends included; returns the first node that matches, or null when
         * no node covers the index.
         */
        fun findTimeNodeOfItem(itemIndex: Int, timeNodes: List<TimeNode>): TimeNode? {
            for (timeNode in timeNodes) {
                val rangeFirst = timeNode.itemRange.first
                val rangeLast = timeNode.itemRange.last
                if (itemIndex in rangeFirst..rangeLast) {
                    return timeNode
                }
            }
            return null
        }
    }
}
