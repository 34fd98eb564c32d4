/*
 * Lays out photos in vertical time nodes, each made of a title region, rows of columnOfBlock slots
 * and a bottom margin, stacked from content top 0. layoutInternal turns timeNodes into
 * NodeLayoutParam entries. updateVisibleRange derives the visible node and item ranges from a
 * scroll position. computeItemRect maps an item index to its slot rectangle, and the rect lookups,
 * hit testing, focus search and click dispatch all build on it. Node and item coordinates are in
 * content space, so view y gets scrollPosition added before hit tests, and rects requested with
 * applyScroll have it subtracted.
 */
package com.oplus.gallery.timelinepage.layouter

import android.graphics.Rect
import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.NodeLayoutParam
import com.oplus.gallery.business_lib.timeline.layout.OnElementClickListener
import com.oplus.gallery.business_lib.timeline.layout.OutStateGetter
import com.oplus.gallery.business_lib.timeline.layout.SINGLE
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.foundation.util.math.MathUtil
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

/**
 * [PickedMonthLayouter] 是用于精选页面的布局器实现
 */
open class PickedMonthLayouter(
    config: LayoutConfig,
    getter: OutStateGetter? = null,
    coroutineScope: CoroutineScope,
    dispatcher: CoroutineDispatcher = Dispatchers.SINGLE,
) : BaseLayouter(config, getter, coroutineScope, dispatcher) {

    /**
     * Appending config.type keeps log lines from layouters of different types apart.
     */
    override var tag: String = "TIMELINE.PickedMonthLayouter#${config.type}"

    /**
     * 创建主内容区域的 decoration。
     */
    override fun onCreateItemDecoration(index: Int): BaseItemDecoration = PickedYearMonthItemDecoration(index)

    /**
     * 计算屏幕宽度像素对应的 slot 宽度像素
     * @param width view宽度
     * @param config layout 配置
     * @return 每个slot的宽度
     */
    override fun calculateSlotWidth(width: Int, config: LayoutConfig): Int {
        // Example: width 1080, columnOfBlock 3, hGap 6, paddingHorizontal 12 gives (1080 - 12 -
        // 24) / 3 = 348. Rounding up can overshoot the row by up to columnOfBlock - 1 pixels, and
        // coerceAtLeast(1) keeps the width positive when gaps and paddings exceed the view width.
        return ceil(
            (width - (config.columnOfBlock - 1) * config.hGap - config.paddingHorizontal * 2) * 1f / config.columnOfBlock
        ).toInt().coerceAtLeast(1)
    }

    /**
     * 更新滚动位置信息和缓存的可视范围
     * @param newScrollPosition 滚动位置
     * @param nodeParams 待计算的[NodeLayoutParam]数组
     * @param force 强制更新条件
     * @return [visibleNodeRange]或[visibleItemRange]是否改变
     */
    override fun updateVisibleRange(
        newScrollPosition: Int,
        nodeParams: List<NodeLayoutParam>,
        force: Boolean,
    ): Boolean {
        // The window below keeps one slotWidth of margin on each side, so scroll moves smaller
        // than that are skipped unless forced.
        if (!force && abs(scrollPositionForVisibleRange - newScrollPosition) < slotWidth) {
            return false
        }
        scrollPositionForVisibleRange = newScrollPosition
        // Example: scroll 1000, slotWidth 300, viewHeight 2000 gives a window of 700..3300; the
        // margin uses slotWidth, not slot height.
        val visibleTop = newScrollPosition - slotWidth
        val visibleBottom = visibleTop + viewHeight + slotWidth * 2
        var nodeRangeStart = -1
        var nodeRangeEnd = -1
        var itemRangeStart = -1
        var itemRangeEnd = -1

        // 将可视范围的结束位置设置为最后一个节点及其最后一张图片
        fun setLastNodeIndices() {
            nodeRangeEnd = nodeParams.lastIndex
            itemRangeEnd = nodeParams.last().lastItemIndex
        }

        // When every node fits inside the window, all nodes are visible; the loop below then
        // breaks on its first pass because both ends are already set.
        if (nodeParams.isNotEmpty() && nodeParams.first().top >= visibleTop && nodeParams.last().bottom <= visibleBottom) {
            nodeRangeStart = 0
            itemRangeStart = nodeParams.first().firstItemIndex
            setLastNodeIndices()
        }
        // The identity check means only the layouter's own list is searched from the node near
        // visibleTop, and coerceAtLeast(0) turns a negative result into a scan from the start.
        val startIndex = if (nodeParams === nodeLayoutParams) {
            findTimeNodeIndexByPosition(visibleTop).coerceAtLeast(0)
        } else 0
        for (index in startIndex until nodeParams.size) {
            val nodeParam = nodeParams[index]
            // The start node straddles visibleTop, and the start item is the first item of the row
            // under visibleTop. Example: contentTop 500, visibleTop 1200, slotHeightWithGap 310,
            // three columns gives row 2 and item firstItemIndex + 6.
            if (nodeRangeStart == -1 && nodeParam.bottom > visibleTop && nodeParam.top <= visibleTop) {
                nodeRangeStart = index
                val blockOfRow = MathUtil.clamp((visibleTop - nodeParam.contentTop) / slotHeightWithGap, 0, nodeParam.rowCount - 1)
                itemRangeStart = (nodeParam.firstItemIndex + blockOfRow * config.columnOfBlock).coerceAtMost(nodeParam.lastItemIndex)
            }
            // The end item is the last item of the row under visibleBottom, capped at
            // lastItemIndex. Example: firstItemIndex 40, three columns, row 2 gives 40 + 9 - 1 =
            // 48.
            if (nodeRangeEnd == -1 && nodeParam.bottom >= visibleBottom && nodeParam.top < visibleBottom) {
                nodeRangeEnd = index
                val blockOfRowEnd = MathUtil.clamp((visibleBottom - nodeParam.contentTop) / slotHeightWithGap, 0, nodeParam.rowCount - 1)
                itemRangeEnd = (nodeParam.firstItemIndex + config.columnOfBlock * (blockOfRowEnd + 1) - 1).coerceAtMost(nodeParam.lastItemIndex)
            }
            if (nodeRangeEnd != -1) {
                break
            }
        }
        // No node straddled visibleTop, which happens when the window starts above the first node,
        // so the range starts at the first node.
        if (nodeParams.isNotEmpty() && nodeRangeStart == -1 && nodeRangeEnd != -1) {
            nodeRangeStart = 0
            itemRangeStart = nodeParams.first().firstItemIndex
        }
        // The window reaches past the last node, so the range ends there.
        if (nodeParams.isNotEmpty() && nodeRangeStart != -1 && nodeRangeEnd == -1) {
            setLastNodeIndices()
        }
        // Both ranges stay empty unless a start and an end were both found, so an empty node list
        // yields empty ranges.
        val newNodeRange = if (nodeRangeStart != -1 && nodeRangeEnd != -1) {
            nodeRangeStart..nodeRangeEnd
        } else IntRange.EMPTY
        val newItemRange = if (nodeRangeStart != -1 && nodeRangeEnd != -1) {
            itemRangeStart..itemRangeEnd
        } else IntRange.EMPTY
        var changed = false
        if (visibleNodeRange != newNodeRange) {
            changed = true
            visibleNodeRange = newNodeRange
        }
        if (visibleItemRange != newItemRange) {
            changed = true
            visibleItemRange = newItemRange
        }
        // Forced calls report a change even when both ranges are unchanged.
        return changed || force
    }

    /**
     * 计算指定图片索引的矩形。
     * @param itemIndex 图片索引
     * @param outRect 输出的图片矩形
     */
    override fun rectOfItem(itemIndex: Int, outRect: Rect, applyScroll: Boolean) {
        // When no node holds the index or the index lies outside it, outRect is handed to
        // setInvalid instead.
        findNodeByItemIndex(itemIndex)?.let { param ->
            if (computeItemRect(itemIndex, param, outRect)) {
                if (applyScroll) {
                    outRect.offset(0, -scrollPosition)
                }
                return
            }
        }
        outRect.setInvalid()
    }

    /**
     * 在可视节点范围内计算指定图片索引的矩形。
     * @param itemIndex 图片索引
     * @param outRect 输出的图片矩形
     */
    override fun rectOfVisibleItem(itemIndex: Int, outRect: Rect, applyScroll: Boolean) {
        // Only visible nodes are searched, so an item outside visibleNodeRange gets setInvalid
        // even though it has a layout.
        visibleNodeRange.forEach { index ->
            if (computeItemRect(itemIndex, nodeLayoutParams[index], outRect)) {
                if (applyScroll) {
                    outRect.offset(0, -scrollPosition)
                }
                return
            }
        }
        outRect.setInvalid()
    }

    /**
     * 查找给定位置下面包含有图片的时间节点和图片索引。
     * @param x 位置 x
     * @param y 位置 y
     * @param rect 可复用矩形
     * @return [Pair] 约定为时间节点索引和图片索引
     */
    override fun findVisibleItemUnder(
        x: Int,
        y: Int,
        rect: Rect?,
        includeContentRegion: Boolean,
        includeFooterRegion: Boolean,
        allowOutsideRegion: Boolean,
    ): Pair<Int, Int> {
        // Node and item bounds are in content space, so the view y is shifted by the scroll
        // position before testing.
        val adjustedY = scrollPosition + y
        if (x < 0 || x > viewWidth) return Pair(-1, -1)
        // Without a caller rect, the shared tmpRect is used; the hit item's content-space rect is
        // left in it on return.
        val hitRect = rect ?: this.tmpRect
        visibleNodeRange.forEach { ni ->
            val node = nodeLayoutParams.getOrNull(ni) ?: return@forEach
            // Only the content rows are tested, so titles and bottom margins never produce a hit;
            // items are scanned one by one.
            if (adjustedY in node.contentTop until node.contentBottom) {
                for (ii in node.firstItemIndex..node.lastItemIndex) {
                    computeItemRect(ii, node, hitRect)
                    if (hitRect.contains(x, adjustedY)) {
                        return Pair(ni, ii)
                    }
                }
            }
        }
        return Pair(-1, -1)
    }

    /**
     * 查找当前的焦点图片索引。
     * 返回可见图片中矩形顶部和底部都位于 [paddingTop * 0.7, viewHeight - paddingBottom * 0.7] 范围内的图片。
     */
    override fun findFocusIndices(): List<Int> {
        val list = mutableListOf<Int>()
        // Example: paddingTop 200, paddingBottom 100, viewHeight 2000 gives 140..1930.
        val range = (paddingTop * FOCUS_START_RATE).toInt()..viewHeight - (paddingBottom * FOCUS_END_RATE).toInt()
        visibleItemRange.forEach { index ->
            rectOfItem(index, tmpRect, true)
            if ((tmpRect.top in range && tmpRect.bottom in range)) {
                list.add(index)
            }
        }
        return list
    }

    /**
     * 根据宽度计算每个时间节点的布局参数。
     */
    override fun layoutInternal(width: Int, scope: CoroutineScope?) {
        val begin = System.nanoTime()
        slotWidth = calculateSlotWidth(width)
        // slotRatio is width over height, and 0 means square slots. Example: slotWidth 348 and
        // ratio 0.75 give height 464.
        val ratio = config.extraInfo.getFloat("slotRatio")
        slotHeight = if (ratio != 0f) (slotWidth / ratio).roundToInt() else slotWidth
        nodeLayoutParamsAsync.clear()
        var currentNodeTop = 0
        repeat(timeNodes.size) { timeNodeIndex ->
            if (scope != null && !scope.isActive) {
                GLog.d(tag, "layoutInternal. layout cancelled.")
                return
            }
            val timeNode = this.timeNodes[timeNodeIndex]
            with(NodeLayoutParam()) {
                top = currentNodeTop
                nodeDecoration = BaseNodeDecoration(timeNode.position).apply { config = this@PickedMonthLayouter.config }
                index = timeNode.position
                firstItemIndex = timeNode.itemRange.first
                itemCount = timeNode.itemRange.length()
                // Example: 7 items in 3 columns need 3 rows.
                rowCount = ceil(itemCount.toFloat() / config.columnOfBlock).toInt()
                left = config.paddingHorizontal
                contentTop = currentNodeTop + config.titleRegionHeight
                right = width - config.paddingHorizontal
                // The trailing vGap is removed from the last row. Example: 3 rows,
                // slotHeightWithGap 474, vGap 10 gives 1412. A node with no items gets -vGap,
                // clamped to 0.
                contentBottom =
                    contentTop + (rowCount * slotHeightWithGap - config.vGap).coerceAtLeast(0)
                bottom = contentBottom + config.timeNodeBottomMargin
                // Each node starts where the previous one ended, so nodes never overlap.
                currentNodeTop = bottom
                // The decoration rect covers the whole node, including the title region and bottom
                // margin.
                nodeDecoration?.nodeRect?.set(left, top, right, bottom)
                nodeLayoutParamsAsync.add(this)
            }
        }
        printTimeNodeListInfo(nodeLayoutParamsAsync)
        GLog.d(
            tag,
            "layoutInternal. consume time=${System.nanoTime() - begin}," +
                " timeNodeCount=${nodeLayoutParamsAsync.size}"
        )
    }

    /**
     * Reports a click on a slot item as "elementTitle" when it lands in the decoration's hot
     * region, otherwise as "elementSlotItem".
     */
    override fun dispatchClickEvent(
        x: Int,
        y: Int,
        clickable: Boolean,
        longClickable: Boolean,
        toolTypes: Int,
        listener: OnElementClickListener?,
    ) {
        val adjustedY = scrollPosition + y
        // Passing tmpRect leaves the hit item's content-space rect in it, so the offsets below
        // become item-local coordinates for the hot-region test.
        val result = findVisibleItemUnder(x, y, tmpRect)
        val ni = result.first
        val ii = result.second
        // A point that hits no item dispatches nothing.
        if (ii == -1) return
        val itemDecoration = decorationOfItem(ii) as PickedYearMonthItemDecoration?
        if (itemDecoration?.hotRegionRect?.contains(x - tmpRect.left, adjustedY - tmpRect.top) == true) {
            listener?.onElementClick(ni, ii, "elementTitle")
        } else {
            listener?.onElementClick(ni, ii, "elementSlotItem")
        }
    }

    /**
     * 计算图片在节点内的矩形，图片不属于该节点时返回 false。
     * 两列布局时，落在新一行开头的最后一张图片占满整行宽度。
     */
    fun computeItemRect(
        itemIndex: Int,
        nodeParam: NodeLayoutParam,
        outRect: Rect,
    ): Boolean {
        val relativeIndex = itemIndex - nodeParam.firstItemIndex
        // relativeIndex is only used after this bounds check.
        if (itemIndex < nodeParam.firstItemIndex || itemIndex > nodeParam.lastItemIndex) {
            return false
        }
        val column = relativeIndex.rem(config.columnOfBlock)
        val row = relativeIndex / config.columnOfBlock
        // With two columns and an odd item count, the last item starts a row alone and spans the
        // whole row. Example: 5 items put index 4 in column 0 of row 2.
        if (config.columnOfBlock == 2 && itemIndex == nodeParam.lastItemIndex && column == 0) {
            outRect.apply {
                left = nodeParam.left
                top = nodeParam.contentTop + row * slotHeightWithGap
                right = nodeParam.right
                bottom = top + slotHeightWithGap - config.vGap
            }
        } else {
            outRect.apply {
                // In RTL mode columns are counted from the right edge. Example: right 1068,
                // slotWidthWithGap 354, slotWidth 348, column 1 gives left 366.
                left = if (isRTLMode) nodeParam.right - slotWidthWithGap * column - slotWidth else nodeParam.left + slotWidthWithGap * column
                top = nodeParam.contentTop + row * slotHeightWithGap
                right = left + slotWidth
                // The slot height is slotHeightWithGap minus vGap, the same as in the full-width
                // case.
                bottom = top + slotHeightWithGap - config.vGap
            }
        }
        return true
    }

    companion object {
        /**
         * These factors shrink the top and bottom paddings that findFocusIndices uses to bound the
         * focus band.
         */
        private const val FOCUS_START_RATE = 0.7
        private const val FOCUS_END_RATE = 0.7
    }
}
