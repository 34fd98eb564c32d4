/*
 * Arranges timeline nodes in a grid where each node takes one equal-size slot, placed by its index
 * in the node list. layoutInternal sizes the slot and builds one NodeLayoutParam per time node
 * into nodeLayoutParamsAsync. updateVisibleRange turns a scroll position into visibleNodeRange and
 * visibleItemRange. Hit testing, focus collection and item rect queries then read nodeLayoutParams
 * and visibleNodeRange, so they give results only after layout and a visible-range update have
 * run.
 */
package com.oplus.gallery.timelinepage.layouter

import android.graphics.Rect
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.NodeLayoutParam
import com.oplus.gallery.business_lib.timeline.layout.OnElementClickListener
import com.oplus.gallery.business_lib.timeline.layout.OutStateGetter
import com.oplus.gallery.business_lib.timeline.layout.SINGLE
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

class PickedYearLayouter(
    config: LayoutConfig,
    getter: OutStateGetter? = null,
    coroutineScope: CoroutineScope,
    dispatcher: CoroutineDispatcher = Dispatchers.SINGLE,
) : BaseLayouter(config, getter, coroutineScope, dispatcher) {

    companion object {
        /**
         * 根据节点参数和布局配置，设置范围的结束节点和项索引。
         *
         * @param endNode 用于存储结束节点索引的 IntRef 对象。
         * @param nodes 节点布局参数列表。
         * @param endItem 用于存储结束项索引的 IntRef 对象。
         */
        private fun setRangeFromNodes(
            endNode: Ref.IntRef,
            nodes: List<NodeLayoutParam>,
            endItem: Ref.IntRef,
        ) {
            // Calls last(), which throws on an empty list, so every caller here checks
            // nodes.isNotEmpty() first.
            endNode.element = nodes.size - 1
            endItem.element = nodes.last().lastItemIndex
        }
    }

    override var tag: String = "TIMELINE.PickedYearLayouter#${config.type}"

    override fun calculateSlotWidth(itemViewWidth: Int, config: LayoutConfig): Int {
        val hGap = config.hGap
        // Subtracts the gaps between columns and both side paddings. For example, width 1080, 3
        // columns, hGap 12 and padding 24 give 1080 - 24 - 48 = 1008.
        val contentViewWidth = itemViewWidth - (config.columnOfBlock - 1) * hGap - config.paddingHorizontal * 2
        // Continuing the example, 1008 / 3 = 336. Rounding up can make the slots together exceed
        // the content width by up to one pixel per column.
        val result = ceil(contentViewWidth * 1f / config.columnOfBlock).toInt()
        // Keeps the width at least 1 when the gaps and paddings use up the whole width.
        return result.coerceAtLeast(1)
    }

    // 若itemIndex属于该节点，将节点的内容区域写入rect
    fun fillRectOfItemInNode(itemIndex: Int, nodeParam: NodeLayoutParam, rect: Rect): Boolean {
        val firstItemIndex = nodeParam.firstItemIndex
        val lastItemIndex = nodeParam.lastItemIndex
        // The range is inclusive at both ends. On a miss, rect is left untouched.
        return if (itemIndex in firstItemIndex..lastItemIndex) {
            rect.left = nodeParam.left
            // Writes only the content area, so the vGap strip between contentBottom and bottom is
            // excluded.
            rect.top = nodeParam.contentTop
            rect.right = nodeParam.right
            rect.bottom = nodeParam.contentBottom
            true
        } else {
            false
        }
    }

    override fun dispatchClickEvent(
        x: Int,
        y: Int,
        allowGoTimeline: Boolean,
        allowCollapse: Boolean,
        from: Int,
        listener: OnElementClickListener?,
    ) {
        // Reports a click only when an item is hit. The item is the node's cover index, not
        // whichever item lies under the point.
        val (nodeIndex, itemIndex) = findVisibleItemUnder(x, y)
        if (itemIndex != -1) {
            listener?.onElementClick(nodeIndex, itemIndex, "elementSlotItem")
        }
    }

    override fun findFocusIndices(): MutableList<Int> {
        val visibleIndices = mutableListOf<Int>()
        // 定义垂直扫描范围
        val range = (scrollPosition + (paddingTop * 0.5).toInt())..(scrollPosition + viewHeight - (paddingBottom * 0.5).toInt())
        // 遍历可见节点，收集完全处于范围内的节点的项
        visibleNodeRange.forEach { i ->
            nodeLayoutParams.getOrNull(i)?.run {
                // A node counts only when both top and bottom fall inside the range, and bottom
                // includes the vGap. Nodes with no items are skipped.
                if (itemCount >= 1 && top in range && bottom in range) { // 需要完全在垂直区域内
                    (firstItemIndex..lastItemIndex).forEach { index ->
                        visibleIndices.add(index)
                    }
                }
            }
        }
        return visibleIndices
    }

    /**
     * y is compared with node bounds directly, so it is a content coordinate, not a view
     * coordinate.
     */
    fun findFinalItem(y: Int, outRect: Rect? = null): Int {
        if (nodeLayoutParams.isEmpty()) {
            GLog.w(tag, "findFinalItem nodeLayoutParams.isEmpty")
            return -1
        }
        var finalItemIndex = -1
        for (nodeIndex in 0 until nodeLayoutParams.size) {
            val nodeParam = nodeLayoutParams.getOrNull(nodeIndex) ?: continue
            val scrollNodeTop = nodeParam.top
            val scrollNodeBottom = nodeParam.bottom

            // The first node in list order whose [top, bottom) holds y wins. Nodes in one grid row
            // share the same top and bottom, so the row's first node is picked.
            if (y in scrollNodeTop until scrollNodeBottom) {
                val itemIndex = nodeParam.firstItemIndex
                finalItemIndex = itemIndex
                break
            }
        }
        if (finalItemIndex < 0) {
            // Falls back by position: a y at or above the first node's bottom maps to its last
            // item, and a y at or below the last node's top maps to the last node's last item. Any
            // other y gives 0.
            if (y <= nodeLayoutParams.first().bottom) {
                finalItemIndex = nodeLayoutParams.first().lastItemIndex
            } else if (y >= nodeLayoutParams.last().top) {
                finalItemIndex = nodeLayoutParams.last().lastItemIndex
            } else {
                GLog.d(tag, "findFinalItem y:$y can not find item index")
                finalItemIndex = 0
            }
        }
        // Passes positive = false, so outRect stays in content coordinates. It is marked invalid
        // if no node holds the index.
        outRect?.let { rectOfItem(finalItemIndex, it, false) }
        return finalItemIndex
    }

    override fun findVisibleItemUnder(x: Int, y: Int, outRect: Rect?, limitCoverInCenter: Boolean, allowCenter: Boolean, useMaxRange: Boolean): Pair<Int, Int> {

        // Adds scrollPosition to turn a view y into a content y. x is checked in view coordinates,
        // and viewWidth itself is accepted.
        val contentY = y + scrollPosition
        if (x < 0 || x > viewWidth) {
            return Pair(-1, -1)
        }
        val rect = outRect ?: tmpRect
        visibleNodeRange.forEach { i ->
            nodeLayoutParams.getOrNull(i)?.run {
                if (contentY in contentTop until contentBottom) {
                    // Nodes without a cover index are skipped; return@forEach moves on to the next
                    // index.
                    val nodeBelongedItemPos = timeNodes.getOrNullSafely(i)?.coverIndex ?: return@forEach
                    fillRectOfItemInNode(nodeBelongedItemPos, this@run, rect)
                    // Rect.contains excludes the right and bottom edges, so a point on a node's
                    // right edge misses it.
                    if (rect.contains(x, contentY)) {
                        return Pair(i, nodeBelongedItemPos)
                    }
                }
            }
        }
        return Pair(-1, -1)
    }

    override fun layoutInternal(containerWidth: Int, layoutScope: CoroutineScope?) {
        val start = System.nanoTime()
        slotWidth = calculateSlotWidth(containerWidth)
        val nodeSlotWrapRatio = config.extraInfo.getFloat("slotRatio")
        // slotRatio is width over height. For example, slotWidth 336 with ratio 0.75 gives a
        // height of 448. A ratio of 0 keeps the slot square.
        slotHeight = if (nodeSlotWrapRatio != 0f) {
            (slotWidth / nodeSlotWrapRatio).roundToInt()
        } else {
            slotWidth
        }
        /**
         * 优化: height 错误适配
         */
        if (slotHeight > viewHeight) {
            val heightMinWrapRatio = config.extraInfo.getFloat("heightMinRatio")
            val slotHeightMin = slotWidth / (if (heightMinWrapRatio != 0f) heightMinWrapRatio else 1f)
            // Fits the slot into the view minus constraintPadding on both sides, but never below
            // the smaller of slotWidth / heightMinRatio and viewHeight. With viewHeight 800,
            // padding 40, slotWidth 336 and ratio 1, the height becomes max(720, 336) = 720.
            slotHeight = (viewHeight - config.extraInfo.getInt("constraintPadding") * 2)
                .coerceAtLeast(min(slotHeightMin.roundToInt(), viewHeight))
            GLog.d(tag, "layoutInternal adjust result slotHeight:$slotHeight viewHeight:$viewHeight heightMin:$slotHeightMin")
        }
        nodeLayoutParamsAsync.clear()
        for (i in 0 until timeNodes.size) {
            // Checked before each node, so a cancelled layout returns with only part of the list
            // filled. A null scope never cancels.
            if (layoutScope?.isActive == false) {
                GLog.d(tag, "layoutInternal. layout cancelled.")
                return
            }
            val timeNode = timeNodes[i]
            NodeLayoutParam().apply {
                nodeDecoration =
                    BaseNodeDecoration(timeNode.position).apply {
                        config = this@PickedYearLayouter.config
                    }
                index = timeNode.position
                firstItemIndex = timeNode.itemRange.first
                itemCount = timeNode.itemCount
                if (isRTLMode) {
                    // Column is i % columnOfBlock. In RTL mode, slots are placed leftward from the
                    // right padding.
                    right = containerWidth - config.paddingHorizontal - (i % config.columnOfBlock) * slotWidthWithGap
                    left = right - slotWidth
                } else {
                    // For example, i = 4 with 3 columns is column 1. Its left is padding +
                    // slotWidthWithGap.
                    left = config.paddingHorizontal + (i % config.columnOfBlock) * slotWidthWithGap
                    right = left + slotWidth
                }
                // The row is i / columnOfBlock, so i = 4 sits in row 1 at top = slotHeightWithGap.
                top = (i / config.columnOfBlock) * slotHeightWithGap
                contentTop = top
                contentBottom = contentTop + slotHeight
                // The node's bounds include the vGap below its content. contentTop equals top, so
                // there is no header area.
                bottom = contentBottom + config.vGap
            }.also { nodeLayoutParamsAsync.add(it) }
        }
        printTimeNodeListInfo(nodeLayoutParamsAsync)
        GLog.d(tag, "layoutInternal. consume time=${System.nanoTime() - start}, timeNodeCount=${nodeLayoutParamsAsync.size}")
    }

    override fun rectOfItem(itemIndex: Int, outRect: Rect, positive: Boolean) {
        var result = false
        // Searches all nodes, not only visible ones. positive converts the result to view
        // coordinates by subtracting scrollPosition.
        findNodeByItemIndex(itemIndex)?.let { nodeParam ->
            if (fillRectOfItemInNode(itemIndex, nodeParam, outRect)) {
                result = true
                // 相对于内容的偏移
                if (positive) {
                    outRect.offset(0, -scrollPosition)
                }
            }
        }
        if (!result) {
            outRect.setInvalid()
        }
    }

    override fun rectOfVisibleItem(itemIndex: Int, outRect: Rect, positive: Boolean) {
        // 只在可见节点中查找
        visibleNodeRange.forEach { index ->
            val nodeParam = nodeLayoutParams[index]
            if (fillRectOfItemInNode(itemIndex, nodeParam, outRect)) {
                // 相对于内容的偏移
                if (positive) {
                    outRect.offset(0, -scrollPosition)
                }
                return
            }
        }
        outRect.setInvalid()
    }

    override fun updateVisibleRange(scrollX: Int, nodeParams: List<NodeLayoutParam>, force: Boolean): Boolean {
        val newScrollPosition = scrollX
        val slotWithGap = slotWidth
        // The threshold is one slotWidth. Moving from 1000 to 1200 with slotWidth 336 keeps the
        // old ranges and returns false unless force is set.
        if (!force && abs(scrollPositionForVisibleRange - newScrollPosition) < slotWithGap) {
            return false
        }
        scrollPositionForVisibleRange = newScrollPosition
        val scrollTopFrustum = newScrollPosition - slotWithGap
        // The scan window reaches one slotWidth above and below the view. For example, scroll
        // 1000, slotWidth 336 and viewHeight 800 give 664 to 2136.
        val scrollBottomFrustum = scrollTopFrustum + viewHeight + slotWithGap * 2

        val tempStart = Ref.IntRef()
        tempStart.element = -1
        val tempEnd = Ref.IntRef()
        tempEnd.element = -1
        val tempRangeStart = Ref.IntRef()
        tempRangeStart.element = -1
        val tempRangeEnd = Ref.IntRef()
        tempRangeEnd.element = -1
        // 特殊情况，当所有节点都在可视范围内
        if (nodeParams.isNotEmpty() && nodeParams.first().top >= scrollTopFrustum && nodeParams.last().bottom <= scrollBottomFrustum) {
            tempStart.element = 0
            tempRangeStart.element = nodeParams.first().firstItemIndex
            setRangeFromNodes(tempEnd, nodeParams, tempRangeEnd)
        }
        val startNodeIndex =
            if (nodeParams === nodeLayoutParams) {
                (findTimeNodeIndexByPosition(scrollTopFrustum) - config.columnOfBlock).coerceAtLeast(0)
            } else {
                0
            }
        var i = startNodeIndex
        while (i < nodeParams.size) {
            val layoutNode = nodeParams[i]
            // The start is the first node that straddles the window top. Its item range starts
            // with the node's first item.
            if (tempStart.element == -1 && layoutNode.bottom > scrollTopFrustum && layoutNode.top <= scrollTopFrustum) {
                tempStart.element = i
                // 从完整node开始
                tempRangeStart.element = layoutNode.firstItemIndex
            }
            val isNodeInColumnMost = (i + 1) % config.columnOfBlock == 0 || (i + 1) >= nodeParams.size
            // An end is taken only at the last column of a row, or at the final node, so a partly
            // visible row is included whole.
            if (isNodeInColumnMost && tempEnd.element == -1 && layoutNode.bottom >= scrollBottomFrustum && layoutNode.top < scrollBottomFrustum) {
                tempEnd.element = i
                // 在layoutNode的lastItemIndex就结束
                tempRangeEnd.element = layoutNode.lastItemIndex
            }
            // Nodes after this one lie lower still, so scanning stops.
            if (layoutNode.top > scrollBottomFrustum) {
                break
            }
            i += 1
        }
        // 不处于任何边界，而已经确定了结束边界(处于边界的已经加入过了)
        if (nodeParams.isNotEmpty() && tempStart.element == -1 && tempEnd.element != -1) {
            tempStart.element = 0
            tempRangeStart.element = nodeParams.first().firstItemIndex
        }
        // 已经确定了开始边界，而没有确定结束边界
        if (nodeParams.isNotEmpty() && tempStart.element != -1 && tempEnd.element == -1) {
            setRangeFromNodes(tempEnd, nodeParams, tempRangeEnd)
        }
        var wantVisibleNodeRange = IntRange.EMPTY
        var wantVisibleItemRange = IntRange.EMPTY
        // If either end is still unset, both ranges become empty.
        if (tempStart.element != -1 && tempEnd.element != -1) {
            wantVisibleNodeRange = tempStart.element..tempEnd.element
            wantVisibleItemRange = tempRangeStart.element..tempRangeEnd.element
        }
        var visibleChanged = false
        if (visibleNodeRange != wantVisibleNodeRange) {
            visibleNodeRange = wantVisibleNodeRange
            visibleChanged = true
        }
        if (visibleItemRange != wantVisibleItemRange) {
            visibleItemRange = wantVisibleItemRange
            visibleChanged = true
        }
        // Forcing always reports a change so the caller refreshes even when the ranges stayed the
        // same.
        return visibleChanged || force
    }
}
