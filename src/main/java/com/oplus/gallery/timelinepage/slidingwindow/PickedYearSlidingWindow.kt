package com.oplus.gallery.timelinepage.slidingwindow

import com.oplus.aiunit.vision.relativeIndexInNode
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.basebiz.task.TaskMapManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow.TimeThumbnailTask
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.SlotSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo
import com.oplus.gallery.business_lib.util.SlidingRangeHelper
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isChanged
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import kotlin.ranges.IntRange
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Registers itself as the focus-node listener, so moving focus to another node reorders the
 * pending thumbnail tasks without changing the active range.
 */
class PickedYearSlidingWindow(
    swConfig: SWConfig,
    model: BaseTimelineModel,
    positiveOrder: Boolean
) : SlotSlidingWindow(swConfig, model, positiveOrder), TimelineInfo.OnFocusNodeChangeListener {

    private val logTag = LogTextBuilderUtils.newLogBuilder("TIMELINE.PickedYearSlidingWindow#").append(swConfig.type).toString()

    private var nodeRange = IntRange.EMPTY

    private var activeNodeRange = IntRange.EMPTY

    init {
        timelineInfo.setOnFocusNodeChangeListener(this)
    }

    override val tag = logTag

    override fun onCreateTaskManager(): TaskMapManager<TimeThumbnailTask> {
        // updateThumbTaskOrder casts thumbTaskManager to this type, so the task manager created
        // here must stay a PickedYearThumbTaskMapManager.
        return PickedYearThumbTaskMapManager(swConfig.type)
    }

    override fun onForeground() {
        super.onForeground()
        findFakeBitmap(listOf("PICKED_MONTH"))
    }

    override fun onOrderChanged(isPositiveOrder: Boolean) {
        super.onOrderChanged(isPositiveOrder)
        model.setPositiveOrder(isPositiveOrder)
    }

    /**
     * [nodeRange] is the range of nodes visible in the viewport.
     * [activeNodeRange] is calculated from it with three times its length.
     * The active item range is centered on the visible items, spans activeCacheSize
     * and is limited to the items of [activeNodeRange].
     * When the active range changes, the cache range and the thumbnail task order are updated.
     */
    override fun updateActiveRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
        // Midpoint of the visible items, rounded down. For example, 10..29 gives 19.
        val centerIndex = (itemRange.first + itemRange.last) / 2
        this.nodeRange = nodeRange
        // For example, 4 visible nodes ask for an active span of 12 nodes around them.
        activeNodeRange = SlidingRangeHelper.calculateActiveRangeOfVisibleRange(nodeRange, nodeRange.length() * 3, timelineInfo.timeNodeSize)
        val activeNodeMinItemIndex = timelineInfo.getTimeNode(activeNodeRange.first)?.itemRange?.first ?: 0
        // For example, with activeCacheSize 60 and center 100, the window is 70..130. It is then
        // clipped to the first item of the first active node and the last item of the last active
        // node. If a node is missing, the bound falls back to 0 or totalSize.
        val perRange = swConfig.activeCacheSize / 2
        val activeMinIndex = activeNodeMinItemIndex.coerceAtLeast(centerIndex - perRange)
        val activeNodeMaxItemIndex = timelineInfo.getTimeNode(activeNodeRange.last)?.itemRange?.last ?: totalSize
        val activeMaxIndex = activeNodeMaxItemIndex.coerceAtMost(centerIndex + perRange)
        val activeRange = IntRange(activeMinIndex, activeMaxIndex)
        // The cache range and task order are rebuilt only when the range really changes, so
        // scrolling inside the same window does no extra work.
        if (rangeInfo.activeRange.isChanged(activeRange)) {
            GLog.d(
                tag,
                "updateActiveRange. nodeRange=$nodeRange, activeNodeRange=$activeNodeRange, oldActiveRange=${rangeInfo.activeRange}, activeRange=$activeRange"
            )
            rangeInfo.activeRange = activeRange
            updateCacheRange(rangeInfo.activeRange)
            updateThumbTaskOrder()
        }
    }

    override fun onFocusNodeChanged(index: Int) {
        updateThumbTaskOrder()
    }

    /**
     * 1、Add the cover index of each node in nodeRange to the list.
     * 2、Add the cover index of each node in activeNodeRange that is not in nodeRange.
     * 3、Add the items of the focused node, starting from its cover.
     */
    private fun updateThumbTaskOrder() {
        // An empty or invalid active node range would give no order at all, so the current order
        // list is kept.
        if (activeNodeRange.isInvalid()) {
            GLog.e(tag, "updateThumbTaskOrder. invalid activeNodeRange:$activeNodeRange.")
            return
        }
        val orderList = ArrayList<Int>()
        // 1、add cover index of nodeRange to list
        for (index in nodeRange) {
            val node = timelineInfo.getTimeNode(index) ?: continue
            orderList.add(node.coverIndex)
        }
        // 2、add cover index of activeNodeRange to list
        for (index in activeNodeRange) {
            // Visible nodes already added their covers in step 1, so they are skipped to keep
            // covers from being listed twice.
            if (index in nodeRange) continue
            val node = timelineInfo.getTimeNode(index) ?: continue
            orderList.add(node.coverIndex)
        }
        GLog.d(tag, "updateThumbTaskOrder -> add cover index to list $orderList")
        // 3、add the items of the focused node to list
        val pinNode = timelineInfo.getTimeNode(timelineInfo.focusNodeIndex)
        // Nodes with a single item are skipped.
        if (pinNode != null && pinNode.itemCount > 1) {
            val pinRelative = pinNode.relativeIndexInNode(pinNode.coverIndex)
            // The range is inclusive, so it runs itemCount + 1 times. The last step wraps back to
            // the cover and is dropped as a duplicate. For example, with 5 items and the cover at
            // 2, it visits 2, 3, 4, 0, 1, 2.
            for (index in pinRelative..(pinRelative + pinNode.itemCount)) {
                // Walk the node's items from the cover position, wrapping around at the end
                val realIndex = pinNode.itemRange.first + (index % pinNode.itemCount)
                if (realIndex in orderList) continue
                orderList.add(realIndex)
            }
            GLog.d(tag, "updateThumbTaskOrder -> add focus time node index to list $orderList")
        }
        (thumbTaskManager as PickedYearThumbTaskMapManager).setOrderList(orderList)
    }

    override fun updateProperties(map: ExtraMap, item: MediaItem?) {
        super.updateProperties(map, item)
        item ?: return
        val dta = item.dateTakenInMs
        map.put("slotTitle", parsePickedTimeTitle(dta, TimeNodeType.YEAR))
        map.put("slotSubTitle", parsePickedTimeTitle(dta, TimeNodeType.MONTH))
    }
}
