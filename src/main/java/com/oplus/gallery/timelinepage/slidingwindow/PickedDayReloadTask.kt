/*
 * A reload task that adapts DiffTimeReloadTask to a PickedDayModel. Before the base rebuilds time
 * nodes, it sets a group threshold on the model that depends on the column count. Node comparison
 * also watches the model's similar-inclusive total, which is kept in timelineInfo.extraInfo
 * between runs. Item loading widens the requested index span to whole time nodes and fetches the
 * items by date.
 */
package com.oplus.gallery.timelinepage.slidingwindow

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.viewmodel.DiffTimeReloadTask
import com.oplus.gallery.business_lib.timeline.viewmodel.RangeInfo
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineReloadInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.timeline.PickedDayModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.IntRange

class PickedDayReloadTask(
    taskName: String,
    taskOwner: ILoadTaskOwner,
    priority: Int,
    entrance: String?,
    type: String,
    timelineInfo: TimelineInfo,
    rangeInfo: RangeInfo,
    model: PickedDayModel,
    reloadInfo: TimelineReloadInfo,
    isUpdateEntryByView: Boolean,
) : DiffTimeReloadTask(
    taskName, taskOwner, priority, entrance, type, timelineInfo, rangeInfo, model, reloadInfo, isUpdateEntryByView
) {
    override val tag: String = "TIMELINE.PickedDayReloadTask#$type"

    override var priority: Int = priority
    override val taskName: String = taskName
    override val taskOwner: ILoadTaskOwner = taskOwner
    override val entrance: String? = entrance

    override fun isTimeNodeEquals(newTimeNodes: List<TimeNode>, timeNodes: List<TimeNode>): Boolean {
        // -1 is used when no count has been stored yet, so the first comparison reports a change
        // unless the model also returns -1.
        val oldCount = (timelineInfo.extraInfo["totalCountContainSimilar"] as Int?) ?: -1
        val totalCountContainSimilar = (model as PickedDayModel).getTotalCountContainSimilar()
        val extraInfo = oldCount != totalCountContainSimilar
        (timelineInfo.extraInfo)["totalCountContainSimilar"] = totalCountContainSimilar
        return super.isTimeNodeEquals(newTimeNodes, timeNodes) && !extraInfo
    }

    override fun loadMediaItems(startIndex: Int, count: Int): Pair<IntRange, List<MediaItem>> {
        // Example: startIndex 10 with count 5 gives endIndex 14. If item 10 is in a node spanning
        // 8..12 and item 14 in one spanning 13..20, reloadRange becomes 8..20 and reloadCount 13.
        val endIndex = startIndex + count - 1
        val startNode = (timelineInfo).timeNodeOfItem(startIndex)
        val endNode = (timelineInfo).timeNodeOfItem(endIndex)
        if (startNode != null && endNode != null) {
            val t0 = System.currentTimeMillis()
            val reloadRange = startNode.itemRange.first..endNode.itemRange.last
            reloadInfo.reloadStartPosition = reloadRange.first
            reloadInfo.reloadCount = reloadRange.last - reloadRange.first + 1
            if (model is PickedDayModel) {
                // min and max give the full date span whichever node holds the earlier time.
                val startDate = min(startNode.timeRange.first, endNode.timeRange.first)
                val endDate = max(startNode.timeRange.last, endNode.timeRange.last)
                val loadedMedias = (model as PickedDayModel).getItems(startDate, endDate)
                GLog.d(
                    tag,
                    "loadMediaItems, reloadRange from ($startIndex.. $endIndex), " +
                        "to (${reloadRange.first}.. ${reloadRange.last}), reloadDate from $startDate to $endDate, loadedCount:${loadedMedias.size}, " +
                        "cost:${System.currentTimeMillis() - t0}ms"
                )

                val t1 = System.currentTimeMillis()
                GLog.d(tag, "loadMediaItems, sortAndMakeIndex ${loadedMedias.size}, cost:${System.currentTimeMillis() - t1}ms")
                return reloadRange to loadedMedias
            }
        }
        // This is the fallback when either node is missing or the model is not a PickedDayModel:
        // the exact requested span is loaded by index.
        val reloadRange = startIndex..endIndex
        val loadedMedias = model.getItems(startIndex, count)
        GLog.e(tag, "loadMediaItems, no TimeNode found, reloadRange ($startIndex.. $endIndex), loadedCount:${loadedMedias.size}")
        return reloadRange to loadedMedias
    }

    override fun reloadTimeNodes(): Boolean {
        // Columns per block map to a threshold: 6 gives 37, 4 gives 33, and any other value gives
        // 25. It is set on the model before the base reload runs.
        val groupThreshold = when (timelineInfo.swConfig.columnOfBlock) {
            6 -> 37
            4 -> 33
            else -> 25
        }
        (model as PickedDayModel).setGroupThreshold(groupThreshold)
        return super.reloadTimeNodes()
    }

    companion object
}
