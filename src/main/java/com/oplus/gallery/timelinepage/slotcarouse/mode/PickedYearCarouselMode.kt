/*
 * Year mode builds a carousel from images and videos grouped by time node. convertIndexToSource
 * groups indexes by layout node and reorders each group so it starts at the node's cover, runs
 * through the rest, then repeats the cover. It also flags the first entry and the closing repeat
 * of each group so animation and duration are set. switchCover changes a node's cover and makes
 * that node the focused one in the presentation's timeline info.
 */
package com.oplus.gallery.timelinepage.slotcarouse.mode

import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource
import com.oplus.gallery.timelinepage.slotcarouse.SourceType

class PickedYearCarouselMode(
    timelineView: TimelineView, timelineViewModel: TimelineViewModel
) : CarouselMode(timelineView, timelineViewModel) {

    private val imageAndVideoTypes = arrayListOf(
        SourceType.IMAGE, SourceType.VIDEO
    )

    /**
     * True for an empty list or a single image; a single video is still enough to play.
     */
    fun isCountInsufficient(list: List<Int>): Boolean {
        if (list.isEmpty()) return true
        return list.size == 1 && timelineViewModel.getMediaItemByIndex(
            timelineView.curPresentationType(), list[0]
        ) is LocalImage
    }

    override fun convertIndexToSource(list: List<Int>): List<CarouselSource> {
        val indexList = if (isCountInsufficient(list)) {
            GLog.d(tag, "adjustList. all count not enough --> ${list.size}.")
            emptyList()
        } else if (list.size == 1) {
            list
        } else {
            val result = ArrayList<Int>()
            val nodes = LinkedHashMap<Int, MutableList<Int>>()
            list.forEach { index ->
                val groupNodeIndex = getNodeIndex(index)
                // LinkedHashMap keeps the groups in the order in which their first index appears
                // in the input.
                nodes[groupNodeIndex]?.add(index) ?: nodes.put(groupNodeIndex, mutableListOf(index))
            }
            nodes.values.forEach nodeLoop@{ group ->
                if (isCountInsufficient(group)) {
                    GLog.d(tag, "buildNode. all count not enough --> ${group.size}.")
                    return@nodeLoop
                }

                val nodeIndex = getNodeIndex(group[0])
                // Groups whose node is missing or whose cover is negative are skipped.
                val coverIndex = timelineView.curPresentation().timelineInfo.getTimeNode(nodeIndex)
                    ?.coverIndex ?: -1
                if (coverIndex < 0) {
                    GLog.e(tag, "buildNode. coverIndex invalid $coverIndex.")
                    return@nodeLoop
                }
                // Start from the cover, then the items before it, then the cover again
                val preTargetList = ArrayList<Int>()
                var isFound = false
                // Example: group [4,5,6,7] with cover 6 adds 6,7,4,5,6. If the cover is not in the
                // group, nothing is added for that group.
                group.forEachIndexed { index, item ->
                    if (isFound) return@forEachIndexed
                    if (item == coverIndex) {
                        result += group.subList(index, group.size)
                        result += preTargetList
                        result += group[index]
                        isFound = true
                        return@forEachIndexed
                    } else {
                        preTargetList += item
                    }
                }
            }
            // A group holding only its cover gives [c, c]; this collapses to [c] so the single
            // item is not repeated.
            if (result.size == 2) {
                listOf(result[0])
            } else {
                result.toList()
            }
        }
        val result = ArrayList<CarouselSource>()
        // indexTemp holds the opening index of the current run. The first value gets notFirst
        // false, and the next equal value closes the run with notLast false (durationMs 0).
        // indexTemp then resets for the next group.
        var indexTemp = -1
        indexList.forEach { value ->
            var notFirst = true
            var notLast = true
            if (indexTemp == -1) {
                notFirst = false
                indexTemp = value
            } else if (indexTemp == value) {
                notLast = false
                indexTemp = -1
            }
            createCarouselSource(value, notFirst, notLast)?.let { result.add(it) }
        }
        return result
    }

    override fun getNodeIndex(itemIndex: Int): Int {
        return timelineView.curPresentation().layouter.nodeIndexOfItem(itemIndex)
    }

    /**
     * Has no effect if the node does not exist; the focus only moves when the cover is set.
     */
    override fun switchCover(nodeIndex: Int, coverIndex: Int) {
        GLog.d(tag, "switchCover. $nodeIndex. $coverIndex")
        val timeNodeInfo = timelineView.curPresentation().timelineInfo
        timeNodeInfo.getTimeNode(nodeIndex)?.let { node ->
            node.coverIndex = coverIndex
            timeNodeInfo.focusNodeIndex = nodeIndex
        }
    }

    override val supportType: List<SourceType>
        get() = imageAndVideoTypes
}
