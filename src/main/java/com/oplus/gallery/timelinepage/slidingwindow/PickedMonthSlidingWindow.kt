/*
 * Builds the thumbnail tasks and slot titles for a timeline sliding window whose slots are grouped
 * into nodes, on top of SlotSlidingWindow. buildThumbnailTask sizes each thumbnail from swConfig,
 * and widens only the last item of a node in one case. Both lifecycle overrides call the parent
 * first and then do their own step.
 */
package com.oplus.gallery.timelinepage.slidingwindow

import com.oplus.aiunit.vision.relativeIndexInNode
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow.TimeThumbnailTask
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.SlotSlidingWindow
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel

class PickedMonthSlidingWindow(
    swConfig: SWConfig,
    model: BaseTimelineModel,
    positiveOrder: Boolean
) : SlotSlidingWindow(swConfig, model, positiveOrder) {

    /**
     * Built from the base text and swConfig.type, so separate windows log under separate tags.
     */
    private val logTag = LogTextBuilderUtils.newLogBuilder("TIMELINE.PickedMonthSlidingWindow#").append(swConfig.type).toString()

    override fun buildThumbnailTask(
        index: Int,
        item: MediaItem
    ): TimeThumbnailTask {
        // In the two-column layout a node may provide a full width for its slots.
        if (swConfig.columnOfBlock == 2 && swConfig.extraInfo.getInt("nodeFullWidth") > 0) {
            val timeNode = timelineInfo.timeNodeOfItem(index)
            // Only the last item of its node is widened, and only when its position in the node is
            // a multiple of the column count. Example: itemRange 10..14, index 14,
            // relativeIndexInNode gives 4, and 4 % 2 == 0, so the task uses the nodeFullWidth
            // value.
            if (timeNode != null && index == timeNode.itemRange.last &&
                    timeNode.relativeIndexInNode(index) % swConfig.columnOfBlock == 0) {
                // The last item of the node starts a new row on its own, so its thumbnail
                // is built with the full width of the node
                return TimeThumbnailTask(index, item, swConfig.extraInfo.getInt("nodeFullWidth"), swConfig.slotH)
            }
        }
        // All other items use the normal slot width and height from swConfig.
        return TimeThumbnailTask(index, item, swConfig.slotW, swConfig.slotH)
    }

    override val tag = logTag

    override fun onForeground() {
        super.onForeground()
        findFakeBitmap(listOf("PICKED_YEAR"))
    }

    override fun onOrderChanged(isPositiveOrder: Boolean) {
        super.onOrderChanged(isPositiveOrder)
        // After the parent handles the change, the model is also switched to the new order.
        model.setPositiveOrder(isPositiveOrder)
    }

    override fun updateProperties(map: ExtraMap, item: MediaItem?) {
        super.updateProperties(map, item)
        // A null item still gets the parent's properties but no title or subtitle.
        item ?: return

        val dta = item.dateTakenInMs
        // The title and subtitle come from the same taken time, at month and at day level.
        map.put("slotTitle", parsePickedTimeTitle(dta, TimeNodeType.MONTH))
        map.put("slotSubTitle", parsePickedTimeTitle(dta, TimeNodeType.DAY))
    }
}
