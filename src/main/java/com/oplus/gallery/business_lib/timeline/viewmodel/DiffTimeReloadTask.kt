/*
 * Reloads a timeline and, when time nodes change, works out which items were removed, inserted or
 * moved so existing views can be kept. reloadTimeNodes(timestamp) detects node changes, rebuilds
 * block ranges and sets isDiffCalculating. loadingReloadInfo then snapshots cached items in the
 * old active and reload ranges, lets the base class reload, and snapshots the same positions
 * again. It diffs the two lists and turns inserts into moves where it can. It also clears stale
 * cache slots and moves loaded views to their new active slots. The result is published as
 * diffResult, and the diff flag is cleared.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.diff.ChangeElement
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.business_lib.timeline.diff.ItemDiffer
import com.oplus.gallery.business_lib.timeline.diff.NodeDiffer
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

/**
 * With supportDiff false, loadingReloadInfo falls straight through to the base class and no node
 * or item diff is computed.
 */
open class DiffTimeReloadTask(
    override val taskName: String,
    override val taskOwner: ILoadTaskOwner,
    override var priority: Int,
    override val entrance: String?,
    type: String,
    timelineInfo: TimelineInfo,
    rangeInfo: RangeInfo,
    model: BaseTimelineModel,
    reloadInfo: TimelineReloadInfo,
    val supportDiff: Boolean = true
) : TimeReloadTask(taskName, taskOwner, priority, entrance, type, timelineInfo, rangeInfo, model, reloadInfo) {

    override val tag = "TIMELINE.DiffTimeReloadTask#$type"

    /**
     * Total count captured at reload start; it bounds which cached positions count as old data.
     */
    private var oldTotalCount = 0
    /**
     * Visible range captured at reload start; the forward-remove count is measured against it.
     */
    internal var visibleRange: IntRange = IntRange.EMPTY
    private var activeRange: IntRange = IntRange.EMPTY
    private var reloadRange: IntRange = IntRange.EMPTY
    /**
     * Item snapshots taken before and after the base reload, over the same merged positions, fed
     * to ItemDiffer.
     */
    private val oldCacheItems = mutableListOf<ItemInfo>()
    private val newCacheItems = mutableListOf<ItemInfo>()

    var diffResult: DiffResult? = null
        private set

    /**
     * While a diff is pending, only the active cache size is loaded per page; otherwise the normal
     * maximum is used.
     */
    override val pageCount: Int
        get() {
            return if (timelineInfo.isDiffCalculating) {
                timelineInfo.swConfig.activeCacheSize
            } else {
                timelineInfo.swConfig.maxLoadCount
            }
        }

    /**
     * Returns the union when the ranges overlap, so 10..40 and 30..60 give [10..60]. It returns
     * both ranges in ascending order when they are disjoint, so 0..9 and 20..29 give [0..9],
     * [20..29]. Any other combination is logged and yields an empty list, so nothing is
     * snapshotted for it.
     */
    private fun mergeRanges(oldRange: IntRange, newRange: IntRange): List<Range> {
        val resultRanges = mutableListOf<Range>()
        if (maxOf(oldRange.first, newRange.first) <= minOf(oldRange.last, newRange.last)) {
            resultRanges.add(Range(minOf(oldRange.first,newRange.first),maxOf(oldRange.last,newRange.last)))
        } else if (oldRange.last < newRange.first) {
            resultRanges.add(Range(oldRange.first,oldRange.last))
            resultRanges.add(Range(newRange.first,newRange.last))
        } else if (newRange.last < oldRange.first) {
            resultRanges.add(Range(newRange.first,newRange.last))
            resultRanges.add(Range(oldRange.first,oldRange.last))
        } else {
            GLog.e(tag, "getUnionRange, range error, old${oldRange}, new${newRange}")
        }
        return resultRanges
    }

    open fun isTimeNodeEquals(newTimeNodes: List<TimeNode>, timeNodes: List<TimeNode>): Boolean {
        return TimeNode.isTimeNodesEquals(newTimeNodes, timeNodes)
    }

    override fun loadingReloadInfo(timestamp: Long) {
        if (!supportDiff) {
            super.loadingReloadInfo(timestamp)
            return
        }

        reloadInfo.run {
            val reloadStart = reloadInfo.reloadStartPosition
            val reloadEnd = reloadInfo.reloadStartPosition + reloadInfo.reloadCount
            // The end is clamped to the last item, so start 100, count 50, total 120 gives
            // 100..119.
            val endPosition = minOf(reloadEnd - 1, totalCount - 1)
            reloadRange = reloadStart..endPosition
            GLog.d(tag, "loadingReloadInfo, old$activeRange, new$reloadRange")

            if (timelineInfo.isDiffCalculating) {
                GLog.d(tag, "saveOldCacheData, old$activeRange, new$reloadRange")
                oldCacheItems.clear()
                // Captured before the base reload, so these entries still describe the old data.
                for (range in mergeRanges(activeRange, reloadRange)) {
                    if (!range.isInvalid()) {
                        (range.start..range.end).forEach {
                            val info = getCacheData(it)
                            // Only entries that really occupy this slot and lie inside the old
                            // total are kept, which skips slots holding another position's data.
                            if (info != null && it < oldTotalCount && info.position == it) {
                                oldCacheItems.add(info)
                            }
                        }
                    }
                    if (TimelineUtils.DEBUG_LOG) GLog.d(tag, "saveOldCacheData.forEach, size: ${oldCacheItems.size}, $range")
                }
            }
            // The base reload refills the cache; the second pass then reads the new contents at
            // the same merged positions.
            super.loadingReloadInfo(timestamp)

            if (timelineInfo.isDiffCalculating) {
                val startTime = System.currentTimeMillis()
                GLog.d(tag, "saveNewCacheData, old$activeRange, new$reloadRange")
                newCacheItems.clear()
                for (range in mergeRanges(activeRange, reloadRange)) {
                    if (!range.isInvalid()) {
                        (range.start..range.end).forEach {
                            val info = getCacheData(it)
                            // The same slot check is made, but against the new total count.
                            if (info != null && it < totalCount && info.position == it) {
                                newCacheItems.add(info)
                            }
                        }
                    }
                    if (TimelineUtils.DEBUG_LOG) GLog.d(tag, "saveNewCacheData.forEach, size: ${newCacheItems.size}, $range")
                }

                val itemDiffer = ItemDiffer()
                itemDiffer.calculateDiff(oldCacheItems, newCacheItems)
                val middleTime = System.currentTimeMillis()

                // Returns true when too many changes lie before the visible area, turning all moves into inserts and forcing a full refresh.
                fun isRemoveInvisibleItems(): Boolean {
                    // Removes are counted against the visibleRange field captured at reload start,
                    // while the inserts below use the current rangeInfo visible range declared
                    // after this line.
                    var removeForwardNum = Ref.IntRef()
                    itemDiffer.diffResult.getRemoveList().forEach { if (it.fromIndex < visibleRange.start) removeForwardNum.element++ }
                    var insertForwardNum = Ref.IntRef()
                    val visibleRange = rangeInfo.visibleRange
                    itemDiffer.diffResult.getInsertList().forEach { if (it.toIndex < visibleRange.start) insertForwardNum.element++ }
                    // With minLoadCount 10, a full refresh needs 30 forward removes or 15 forward
                    // inserts.
                    val removeThreshold = timelineInfo.swConfig.minLoadCount * 3
                    if (removeForwardNum.element < removeThreshold) {
                        // The first move can raise the count to its backward distance: a move from
                        // 50 to 10 that starts before the visible end counts as 40.
                        if (itemDiffer.diffResult.getMoveList().isNotEmpty()) {
                            val firstMove = itemDiffer.diffResult.getMoveList()[0]
                            val isLeft = firstMove.fromIndex < this@DiffTimeReloadTask.visibleRange.endInclusive
                            removeForwardNum.element = maxOf(removeForwardNum.element, if (isLeft) firstMove.fromIndex - firstMove.toIndex else 0)
                        }
                    }
                    if (removeForwardNum.element < removeThreshold && insertForwardNum.element < removeThreshold / 2) {
                        return false
                    }

                    // Moves become inserts with fromIndex -1, so no old view is reused for them.
                    itemDiffer.diffResult.getMoveList().forEach {
                        it.fromIndex = -1
                        itemDiffer.diffResult.getInsertList().add(it)
                    }
                    itemDiffer.diffResult.getMoveList().clear()
                    itemDiffer.diffResult.refreshAll = true
                    GLog.d(tag, 3) {
                        "insertForwardNum:${insertForwardNum.element}, removeForwardNum:${removeForwardNum.element}, " +
                                "forceRefresh, activeRange$activeRange, visibleRange$visibleRange, reloadRange=$reloadRange, " +
                                "total:$totalCount, oldTotal:$oldTotalCount, reloadStartPosition:${reloadInfo.reloadStartPosition}"
                    }
                    return true
                }

                // Without a forced refresh, each insert whose path appears elsewhere in the
                // reloaded cache is rewritten as a move from that cached position.
                if (!isRemoveInvisibleItems()) {
                    val matchTime = System.currentTimeMillis()
                    val newItemsMap = mutableMapOf<String, ItemInfo?>().apply {
                        reloadInfo.getCacheDataArray().forEach { info ->
                            info?.item?.let { item -> this[item.path.toString()] = info }
                        }
                    }
                    var matchNum = 0
                    val toRemove = mutableListOf<ChangeElement>()
                    itemDiffer.diffResult.getInsertList().forEach {
                        val itemInfo = newItemsMap[it.id]
                        if (itemInfo != null && it.toIndex != itemInfo.position) {
                            matchNum++
                            toRemove.add(it)
                            it.fromIndex = itemInfo.position
                            itemDiffer.diffResult.getMoveList().add(it)
                        }
                    }
                    itemDiffer.diffResult.getInsertList().removeAll(toRemove)
                    GLog.d(tag, "dealInsertList, time: ${GLog.getTime(matchTime)}, matchNum: ${matchNum}")
                }

                // A removed item's cache slot is cleared only if it still holds the same path, so
                // slots already refilled with other items survive.
                itemDiffer.diffResult.getRemoveList().forEach {
                    val itemInfo = reloadInfo.getCacheData(it.fromIndex)
                    if (itemInfo != null && it.id == itemInfo.item?.path.toString()) {
                        reloadInfo.clearCacheData(it.fromIndex)
                        if (TimelineUtils.DEBUG_LOG) {
                            GLog.d(tag, "dealRemoveList clear cache data, changeItem: $it, itemInfo: $itemInfo")
                        }
                    }
                }

                // This copy keeps reads of the old views stable while setActiveData writes into
                // the live array during the loop.
                val activeOldDataArray = timelineInfo.activeViewArray.clone()
                val moveDataToClearIndedArray = mutableSetOf<Int>()
                val moveDataIndedArray = mutableSetOf<Int>()
                itemDiffer.diffResult.getMoveList().forEach {
                    val itemInfo = reloadInfo.getCacheData(it.fromIndex)
                    if (itemInfo != null && it.id == itemInfo.item?.path.toString()) {
                        reloadInfo.clearCacheData(it.fromIndex)
                        if (TimelineUtils.DEBUG_LOG) {
                            GLog.d(tag, "dealMoveList clear cache data, changeItem: $it, itemInfo: $itemInfo")
                        }
                    }

                    // The active array is used as a ring indexed by position modulo its size: with
                    // 64 slots, position 130 reads slot 2.
                    val oldViewData = activeOldDataArray[it.fromIndex % activeOldDataArray.size]
                    val viewDataBitmapLoader = oldViewData?.timeThumbnail?.let { loader ->
                        if (loader.isLoaded() || loader.isRequestInProgress) loader else null
                    }

                    // An old view is reused only when its thumbnail is loaded or loading, its id
                    // matches the moved item and the target lies in the current active range. Its
                    // position and thumbnail index are then updated to the new slot.
                    if (viewDataBitmapLoader != null && oldViewData != null && it.id == oldViewData.id && rangeInfo.activeRange.contains(it.toIndex)) {
                        if (TimelineUtils.DEBUG_LOG) {
                            GLog.d(tag, "dealMoveList moveViewData, $it, path:${oldViewData.id}")
                        }
                        oldViewData.position = it.toIndex
                        oldViewData.timeThumbnail?.index = it.toIndex
                        timelineInfo.setActiveData(it.toIndex, oldViewData)
                        moveDataToClearIndedArray.add(it.fromIndex)
                        moveDataIndedArray.add(it.toIndex)
                    }
                }
                // Slots that received a moved view are dropped from the clear set, so a slot that
                // was both a source and a target keeps its new view.
                moveDataToClearIndedArray.removeAll(moveDataIndedArray)
                moveDataToClearIndedArray.forEach {
                    timelineInfo.clearActiveData(it)
                }

                GLog.d(tag, "saveNewCacheData match and clear time: ${GLog.getTime(middleTime)}, totalTime: ${GLog.getTime(startTime)}, old$activeRange, new$reloadRange")
                // Publishing the result and clearing the flag switches pageCount back to
                // maxLoadCount for later loads.
                diffResult = itemDiffer.diffResult
                timelineInfo.isDiffCalculating = false
            }
        }
    }

    /**
     * Snapshots the pre-reload total and ranges that loadingReloadInfo compares against.
     */
    override fun onReloadStart() {
        super.onReloadStart()
        if (supportDiff) {
            oldTotalCount = reloadInfo.totalCount
            visibleRange = rangeInfo.visibleRange
            activeRange = rangeInfo.activeRange
        }
    }

    override fun reloadTimeNodes(timestamp: Long): Boolean {
        var timeNodesUpdate = reloadTimeNodes()
        GLog.d(tag, "reloadTimeNodes completed. supportDiff=$supportDiff, timeNodesChanged=$timeNodesUpdate, $this")
        if (supportDiff && timeNodesUpdate) {
            // Reloading restarts at the first dirty active position, and the diff flag makes
            // loadingReloadInfo snapshot and diff.
            reloadInfo.reloadStartPosition = reloadInfo.findFirstDirtyActivePosition(timestamp, rangeInfo)
            timelineInfo.isDiffCalculating = true
        }
        return timeNodesUpdate
    }

    override fun reloadTimeNodes(): Boolean {
        model.reload()
        val swConfig = timelineInfo.swConfig
        val timeNodes = timelineInfo.timeNodes
        val newTimeNodes: List<TimeNode> = model.getTimeNode(swConfig.nodeType)
        var nodeDiffer: NodeDiffer? = null

        // isTimeNodeEquals is open, so subclasses can change what counts as unchanged.
        val same = isTimeNodeEquals(newTimeNodes, timeNodes)
        GLog.d(tag) {
            "reloadTimeNodes, oldSize:${timeNodes.size}, newSize:${newTimeNodes.size}, same:$same " +
                    "isUpdate:${timelineInfo.timeNodeSize} reloadVersion:${reloadInfo.reloadVersion} " +
                    "supportDiff:$supportDiff reloadInfo.totalCount:${reloadInfo.totalCount} timelineInfo.totalSize():${timelineInfo.totalSize()}"
        }

        // Nodes are also reinstalled on the first reload or when timeNodeSize is -1, even if
        // unchanged, but only a real change is reported.
        if (!same || reloadInfo.isFirstReload() || timelineInfo.timeNodeSize == -1) {
            // The node diff is computed only for a real change with diffing on; otherwise the
            // callback receives a null diff.
            if (supportDiff && !same) {
                nodeDiffer = NodeDiffer()
                nodeDiffer.calculateDiff(timeNodes, newTimeNodes)
            }
            if (swConfig.supportBlock) {
                var blockStart = 0
                newTimeNodes.forEach {
                    // Ceiling division with consecutive numbering: 25 items with maxSlotCount 4
                    // give 7 blocks, so a node starting at block 3 gets 3..<10.
                    val blockCount = it.itemRange.length() / swConfig.maxSlotCount + if (it.itemRange.length() % swConfig.maxSlotCount > 0) 1 else 0
                    it.blockRange = blockStart..<(blockStart + blockCount)
                    blockStart += blockCount
                }
            }
            timelineInfo.setTimeNodes(newTimeNodes)
            timelineInfo.isTimeNodeChanged = true
            reloadCallback?.onUpdateTimeNodes(this, newTimeNodes, nodeDiffer?.diffResult)
        }

        // Returns false on a first reload with identical nodes, so no item diff is started.
        return !same
    }
}
