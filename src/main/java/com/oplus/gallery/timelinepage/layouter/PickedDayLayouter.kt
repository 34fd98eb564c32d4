/*
 * Lays out a day-based timeline in which each time node's items are placed by a typesetting config
 * in grid units (x, y, width, height), which are scaled to pixels by slotWidthWithGap and
 * slotHeightWithGap. layoutInternal stacks one NodeLayoutParam per time node from top to bottom.
 * updateVisibleRange turns a scroll position into visible node and item ranges. Hit tests add
 * scrollPosition to a screen y to get a list y, find the node whose content span holds it, and map
 * the point to a grid cell through findItemIndexInNode. Item rects come from getItemRectInNode,
 * which the focus search and the anchor search reuse; typesettingConfig is chosen lazily and
 * cached.
 */
package com.oplus.gallery.timelinepage.layouter

import android.graphics.Rect
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.seniorpicked.layout.PickedDayTypesettingSelector
import com.oplus.gallery.business_lib.seniorpicked.layout.data.PickedDayTypesettingConfig
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.NodeLayoutParam
import com.oplus.gallery.business_lib.timeline.layout.OnElementClickListener
import com.oplus.gallery.business_lib.timeline.layout.OutStateGetter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import java.util.ArrayList
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive

/**
 * 日分布时间线页面的默认布局计算类.
 *
 * 布局信息的计算，以及事件分发类接口的实现.
 */
open class PickedDayLayouter(
    config: LayoutConfig,
    getter: OutStateGetter? = null,
    coroutineScope: CoroutineScope = AppScope,
    dispatcher: CoroutineDispatcher = singleThreadDispatcher.value,
) : BaseLayouter(config, getter, coroutineScope, dispatcher) {

    /**
     * The dispatcher is created on first use and shared, so every instance built with the default
     * dispatcher runs its layout work on the same single thread, one job at a time.
     */
    companion object {
        private val singleThreadDispatcher = lazy {
            Executors.newSingleThreadExecutor(
                PriorityThreadFactory(
                    "TIMELINE.PickedDayLayouter",
                    0
                )
            ).asCoroutineDispatcher()
        }
    }

    /**
     * Appending config.type keeps log lines from instances with different layout types apart.
     */
    override var tag: String = "TIMELINE.PickedDayLayouter." + config.type

    /**
     * 是否颠倒方向显示，变化时重新布局.
     */
    override var revertLayoutDirection: Boolean = false
        set(value) {
            // Relayout runs only on a real change, using the current view size, so assigning the
            // same value again costs nothing.
            if (field != value) {
                field = value
                layoutAsync(viewWidth, viewHeight, true)
            }
        }

    /**
     * A null field means the config is not chosen yet: the getter selects one from columnOfBlock
     * and the screenRatio extra and caches it, and assigning null makes the next read select
     * again.
     */
    var typesettingConfig: PickedDayTypesettingConfig? = null
        get() {
            return field ?: PickedDayTypesettingSelector.instance.select(
                config.columnOfBlock,
                config.extraInfo.getFloat("screenRatio"),
            ).also {
                field = it
            }
        }

    override fun correctScrollOffset(allItemHeight: Int, maxScrollOffset: Int) {
        // In positive order, content shorter than a screen beyond the maximum offset shifts
        // scrollPosition by scrollLimit() minus allItemHeight, and the post-layout offset carries
        // the same shift. Every other case only clamps.
        if (ApiDmManager.settingDM.isPositiveOrder) {
            if (allItemHeight - maxScrollOffset < viewHeight) {
                // 内容不足一屏时，按可滚动上限修正滚动位置
                scrollPosition += scrollLimit() - allItemHeight
                scrollOffsetAfterLayout = scrollLimit() - allItemHeight + clampScrollPosition()
            } else {
                scrollOffsetAfterLayout = clampScrollPosition()
            }
        } else {
            scrollOffsetAfterLayout = clampScrollPosition()
        }
    }

    /**
     * 通过坐标查询节点内对应的item
     */
    fun findItemIndexInNode(x: Int, y: Int, param: NodeLayoutParam): Int {
        // x is made node-relative and, in RTL, measured from the node's right edge. For example,
        // with slotWidthWithGap 100, left 0, width 400 and x 250, LTR gives 2.5 and RTL gives (400
        // - 250) / 100 = 1.5. The fractional grid position goes to the typesetting config, and the
        // result is 0 when no config exists.
        val gridXOffset = if (isRTLMode()) {
            (param.width() - (x - param.left)).toFloat() / slotWidthWithGap
        } else {
            ((x - param.left).toFloat() / slotWidthWithGap)
        }

        val gridYOffset = (y - param.contentTop).toFloat() / slotHeightWithGap

        return typesettingConfig?.findItemIndexByLayoutPosition(
            gridXOffset,
            gridYOffset,
            param.itemCount
        ) ?: 0
    }

    override fun dispatchClickEvent(
        x: Int, y: Int,
        isOnTrash: Boolean,
        isOnDefaultGroup: Boolean,
        selectMode: Int,
        listener: OnElementClickListener?
    ) {
        // Taps outside the horizontal view bounds are dropped before any node is examined.
        if (x < 0 || x > viewWidth) {
            return
        }

        // y轴坐标是相对屏幕坐标系的，需要加上scrollPosition转为相对列表坐标系
        val yInList = y + scrollPosition
        val visibleNodeRange = this.visibleNodeRange
        for (nodeIndex in visibleNodeRange) {
            val timeNode = timeNodes.getOrNullSafely(nodeIndex) ?: continue
            val param = nodeLayoutParams.getOrNull(nodeIndex) ?: continue
            val contentTop = param.contentTop
            val contentBottom = param.contentBottom
            // The test uses the content span only, so a tap in a node's bottom margin matches no
            // node.
            if (yInList >= contentBottom || yInList < contentTop) {
                continue
            }

            // layoutInternal stores a PickedDayNodeDecoration for every node, and this cast relies
            // on that.
            val nodeDecoration = param.nodeDecoration as PickedDayNodeDecoration

            // The decoration rects are compared with node-local coordinates, so the tap is shifted
            // by the node rect's top-left corner.
            rectOfTimeNode(nodeIndex, tmpRect)

            val xInNode = x - tmpRect.left
            val yInNode = yInList - tmpRect.top

            // Title, subtitle, remain button and item are tried in that order, and the first match
            // reports its element and stops the loop.
            if (nodeDecoration.titleContentRect.contains(xInNode, yInNode)) {
                listener?.onElementClick(nodeIndex, -1, "elementTitle")
                break
            }

            if (nodeDecoration.subTitleContentRect.contains(xInNode, yInNode)) {
                listener?.onElementClick(nodeIndex, -1, "elementSubTitle")
                break
            }

            // The remain button can be tapped only outside select mode and only while the node
            // still has remaining items.
            if (!isSelectMode(selectMode) && timeNode.remainCount > 0 && nodeDecoration.getCurrentRemainRect().contains(xInNode, yInNode)) {
                listener?.onElementClick(nodeIndex, -1, "elementRemainButton")
                break
            }

            // Item lookup takes the list-space y, because findItemIndexInNode subtracts the node's
            // contentTop itself.
            val itemIndexInNode = findItemIndexInNode(x, yInList, param)
            val itemIndexInAll = param.firstItemIndex + itemIndexInNode

            if (itemIndexInNode != -1) {
                listener?.onElementClick(nodeIndex, itemIndexInAll, "elementSlotItem")
                break
            }
        }
    }

    /**
     * Rect left and right are node-relative from 0, and top and bottom are in list coordinates. It
     * returns false only when the index lies outside this node; with no config or no grid it
     * returns true and leaves rect as it was.
     */
    fun getItemRectInNode(itemIndexInAll: Int, param: NodeLayoutParam, rect: Rect): Boolean {
        if (!(itemIndexInAll in param.firstItemIndex..param.lastItemIndex)) {
            return false
        }
        val itemIndexInNode = itemIndexInAll - param.firstItemIndex
        val gridTypesetting = typesettingConfig ?: return true
        val grid = gridTypesetting.getGrid(itemIndexInNode, param.itemCount) ?: return true
        val gridX = grid.x
        val gridY = grid.y
        val gridWidth = grid.width
        val gridHeight = grid.height

        // For example, with slotWidthWithGap 100, hGap 10, width 400, gridX 1 and gridWidth 2, RTL
        // gives left 400 - 100 - 200 + 10 = 110 and right 300, while LTR gives left 100 and right
        // 290. Either way the horizontal gap is removed once.
        rect.left = if (isRTLMode()) {
            (param.width() - (gridX * slotWidthWithGap) - (gridWidth * slotWidthWithGap) + config.hGap).toInt()
        } else {
            (gridX * slotWidthWithGap).toInt()
        }
        rect.top = param.contentTop + (gridY * slotHeightWithGap).toInt()
        rect.right = rect.left + (gridWidth * slotWidthWithGap).toInt() - config.hGap
        rect.bottom = rect.top + (gridHeight * slotHeightWithGap).toInt()
        // The vertical gap is removed only when more than one slotHeight of content lies below the
        // item, so items in the bottom row keep their full height.
        if (param.contentBottom - rect.bottom > slotHeight) {
            // 下方仍有内容时，扣除纵向间距
            rect.bottom -= config.vGap
        }
        return true
    }

    /**
     * The result holds the keys in ascending score order. sortedBy is stable, so equal scores keep
     * the map's iteration order.
     */
    fun sortIndicesByScore(scoreMap: Map<Int, Int>): List<Int> {
        return ArrayList<Int>().apply {
            if (scoreMap.isNotEmpty()) {
                scoreMap.entries.sortedBy { it.value }.forEach { result ->
                    add(result.key)
                }
            }
        }
    }

    /**
     * 在当前屏幕可见部分，按距焦点的远近查询item显示焦点图
     */
    override fun findFocusIndices(): List<Int> {
        // Without a typesetting config no focus candidates exist.
        val gridTypesetting = typesettingConfig ?: return arrayListOf()

        // 上下边界都在焦点窗口内，或完整覆盖焦点窗口的item
        val completeIndexScores = mutableMapOf<Int, Int>()

        // 只有部分在焦点窗口内的item
        val incompleteIndexScores = mutableMapOf<Int, Int>()

        val startShowPercentOfItem = 0.18 // 焦点窗口上下各留出屏幕高度的18%
        val focusAreaPercentOfPage = 0.45 // 焦点象素位于屏幕高度45%处

        // For example, viewHeight 1000 and scrollPosition 5000 give a window of 5180..5820 and a
        // focus pixel at 5450, all in list coordinates.
        val startPixelInList = scrollPosition + (viewHeight * startShowPercentOfItem).toInt()
        val endPixelInList = scrollPosition + viewHeight - (viewHeight * startShowPercentOfItem).toInt()
        val focusWindowInList = startPixelInList..endPixelInList // 焦点窗口区域
        val focusPixelInList = (scrollPosition + viewHeight * focusAreaPercentOfPage).toInt() // 焦点象素

        val visibleNodeRange = this.visibleNodeRange
        // The walk starts at the first visible item and takes only nodes that contain the next
        // item to find, clipped to the last visible item.
        var itemIndexToFind = visibleItemRange.first // 查找的item 起始 index
        for (nodeIndex in visibleNodeRange) {
            if (nodeIndex < 0 || nodeIndex >= nodeLayoutParams.size) {
                continue
            }

            val param = nodeLayoutParams[nodeIndex]
            val firstItemIndexInList = param.firstItemIndex
            val lastItemIndexInList = param.lastItemIndex
            if (itemIndexToFind in firstItemIndexInList..lastItemIndexInList) {
                val startItemIndexToFind = itemIndexToFind - param.firstItemIndex
                val endItemIndexToFind = min(param.lastItemIndex, visibleItemRange.last) - param.firstItemIndex
                // The high-score search runs on node-local indices, which are turned back into
                // list indices below.
                val highScoreIndices = gridTypesetting.findHighScoreIndex(startItemIndexToFind..endItemIndexToFind, param.itemCount)
                highScoreIndices.forEach { itemIndexInNode ->
                    val itemIndexInList = param.firstItemIndex + itemIndexInNode
                    val gridInfo = gridTypesetting.getGrid(itemIndexInNode, param.itemCount)

                    val gridTopInList = (param.contentTop + gridInfo.y * slotHeightWithGap).toInt()
                    val gridBottomInList = (param.contentTop + (gridInfo.y + gridInfo.height) * slotHeightWithGap).toInt()

                    // item中心到焦点象素的距离，类似于焦点分值，越小则越靠近焦点
                    val focusScore = abs(focusPixelInList - (gridInfo.height * slotHeightWithGap / 2 + gridTopInList).toInt())

                    val isGridTopInWindow = gridTopInList in focusWindowInList
                    val isGridBottomInWindow = gridBottomInList in focusWindowInList
                    val isGridCrossTop = gridTopInList <= focusWindowInList.start && focusWindowInList.start <= gridBottomInList
                    val isGridCrossBottom = gridTopInList <= focusWindowInList.endInclusive && focusWindowInList.endInclusive <= gridBottomInList
                    // A grid with neither edge in the window and not covering it, that is one
                    // wholly above or below, is not added to either map.
                    if ((isGridTopInWindow && isGridBottomInWindow) || (isGridCrossTop && isGridCrossBottom)) {
                        // 上下都在区域内，或覆盖整个区域，则认为完整
                        completeIndexScores[itemIndexInList] = focusScore
                    } else if (isGridTopInWindow || isGridBottomInWindow) {
                        // 部分在焦点窗口内，则认为不完整
                        incompleteIndexScores[itemIndexInList] = focusScore
                    }
                }
                // The next search starts after the last item handled in this node, so a later node
                // is processed only when it continues the visible range.
                itemIndexToFind = min(param.lastItemIndex, visibleItemRange.last) + 1 // 结束index+1为下一个开始index
            }
            if (itemIndexToFind > visibleItemRange.last) {
                break
            }
        }

        // Every fully covered item comes before every partly covered one, and each group is
        // ordered by distance to the focus pixel.
        return ArrayList<Int>().apply {
            addAll(sortIndicesByScore(completeIndexScores))
            addAll(sortIndicesByScore(incompleteIndexScores))
        }
    }

    /**
     * The type comes from the typesetting grid of the item's node; the base class answers when the
     * node or grid is missing.
     */
    override fun findItemGridType(itemIndex: Int): Int {
        val nodeParam = findNodeByItemIndex(itemIndex)
        if (nodeParam != null) {
            val itemIndexInNode = itemIndex - nodeParam.firstItemIndex
            val grid = typesettingConfig?.getGrid(itemIndexInNode, nodeParam.itemCount)
            grid?.type?.let {
                return it
            }
        }
        return super.findItemGridType(itemIndex)
    }

    fun findSwitchingAnchor(itemIndexBeforeLayout: Int): Int {
        // 有时间节点时在节点内查找锚点，否则从屏幕中心向两侧查找
        val timeNodeBeforeLayout = timeNodes.getOrNullSafely(itemIndexBeforeLayout)
        // The search is bounded by the items under the top-left point at 10% of the height and the
        // bottom-right point at 90%, so with viewHeight 2000 these probes sit at y 200 and y 1800.
        // An end probe that hits nothing falls back to the last item.
        val startYToFindAnchor = viewHeight / 10
        val startPositionToFindAnchor = findVisibleItemUnder(slotWidth() / 2, startYToFindAnchor).second
        val endPositionToFindAnchor = findVisibleItemUnder(
            viewWidth - slotWidth() / 2, viewHeight - startYToFindAnchor
        ).second.let { endPosition ->
            if (endPosition == -1) allItemSize() - 1 else endPosition
        }
        // 从中间向两边查找
        val centerPosition = findVisibleItemUnder(viewWidth / 2, viewHeight / 2).second
        var anchorItemIndex: Int
        if (timeNodeBeforeLayout != null) {
            val itemRect = Rect()
            anchorItemIndex = -1
            // The node is scanned from its last item to its first, so the anchor is the last large
            // or middle picture in the node, or -1 when it holds neither.
            for (i in timeNodeBeforeLayout.itemRange.last downTo timeNodeBeforeLayout.itemRange.first) {
                rectOfItem(i, itemRect)
                if (isLargePicture(itemRect, viewWidth) || isMiddlePicture(itemRect, viewWidth)) {
                    anchorItemIndex = i
                    break
                }
            }
            GLog.d("TIMELINE.PickedDayLayouter", "findAnchorByTimeNode, anchorItemIndex=$anchorItemIndex, timeNode = $timeNodeBeforeLayout")
        } else {
            // The search widens from the center item in both directions within the bounds. Each
            // round checks the left side first, so on a tie the left candidate wins, and the
            // result is -1 once both sides have left the bounds.
            anchorItemIndex = centerPosition
            var rightItemIndex = centerPosition
            val itemRect = Rect()
            var leftFind = centerPosition in startPositionToFindAnchor..endPositionToFindAnchor
            var rightFind = centerPosition in startPositionToFindAnchor..endPositionToFindAnchor
            while (true) {
                if (!leftFind && !rightFind) {
                    anchorItemIndex = -1
                    break
                }
                if (leftFind) {
                    rectOfItem(anchorItemIndex, itemRect)
                    if (isLargePicture(itemRect, viewWidth) || isMiddlePicture(itemRect, viewWidth)) {
                        break
                    }
                    // 向左侧寻找可能的焦点对象
                    --anchorItemIndex
                    leftFind = anchorItemIndex in startPositionToFindAnchor..endPositionToFindAnchor
                }
                if (rightFind) {
                    rectOfItem(rightItemIndex, itemRect)
                    if (isLargePicture(itemRect, viewWidth) || isMiddlePicture(itemRect, viewWidth)) {
                        anchorItemIndex = rightItemIndex
                        break
                    }
                    // 向右侧寻找可能的焦点对象
                    ++rightItemIndex
                    rightFind = rightItemIndex in startPositionToFindAnchor..endPositionToFindAnchor
                }
            }
            GLog.d("TIMELINE.PickedDayLayouter", "findAnchorFromCenterToBothSides, anchorItemIndex=$anchorItemIndex")
        }
        // When no anchor qualifies, the first item of the bounded range is used.
        if (anchorItemIndex < 0) {
            anchorItemIndex = startPositionToFindAnchor
        }
        return anchorItemIndex
    }

    override fun findVisibleItemUnder(
        x: Int,
        y: Int,
        rect: Rect?,
        allowGridEdge: Boolean,
        ignoreXBound: Boolean,
        isRoundToAttach: Boolean
    ): Pair<Int, Int> {
        // An x outside the view yields (-1, -1) and marks the given rect invalid.
        if (x < 0 || x > viewWidth) {
            rect?.let {
                BaseLayouter.setInvalid(rect)
            }
            return Pair(-1, -1)
        }

        // y轴坐标是相对屏幕坐标系的，需要加上scrollPosition转为相对列表坐标系
        val yPositionInList = y + scrollPosition
        var param: NodeLayoutParam? = null
        for (nodeIndex in visibleNodeRange) {
            if (nodeIndex < 0 || nodeIndex >= nodeLayoutParams.size) {
                continue
            }
            val nodeLayoutParam = nodeLayoutParams[nodeIndex]
            val contentTop = nodeLayoutParam.contentTop
            val contentBottom = nodeLayoutParam.contentBottom
            // The content span is half-open at contentBottom, so the bottom margin matches no
            // node.
            if (yPositionInList in contentTop until contentBottom) {
                param = nodeLayoutParam
                break
            }
        }

        if (param != null) {
            val itemIndexInList = param.firstItemIndex + findItemIndexInNode(x, yPositionInList, param)
            rect?.let {
                getItemRectInNode(itemIndexInList, param, rect)
            }

            // The pair holds the node's index, which layoutInternal sets to the time node's
            // position, and the item's index across all items.
            return Pair(param.index, itemIndexInList)
        } else {
            rect?.let {
                BaseLayouter.setInvalid(rect)
            }

            return Pair(-1, -1)
        }
    }

    // 宽度不小于整屏宽度减去1像素及两侧间距时即为大图
    @VisibleForTesting
    fun isLargePicture(itemRect: Rect, viewWidth: Int): Boolean {
        // For example, viewWidth 1080 and hGap 6 need a width of at least 1080 - 1 - 12 = 1067.
        return itemRect.width() >= (viewWidth - 1 - (config.hGap * 2))
    }

    // 宽大于viewWidth的一半 且 切图的高度不小于列宽两倍
    @VisibleForTesting
    fun isMiddlePicture(itemRect: Rect, viewWidth: Int): Boolean {
        // For example, viewWidth 1080 needs a width above 540 and a height of at least twice
        // slotWidth.
        return itemRect.width() > (viewWidth / 2) && itemRect.height() >= (slotWidth() * 2)
    }

    /**
     * Slots are square, and nodes are stacked with no space between them in list coordinates. If
     * the scope is cancelled partway, the method returns early and leaves nodeLayoutParamsAsync
     * holding only the nodes built so far.
     */
    override fun layoutInternal(width: Int, scope: CoroutineScope?) {
        val t = System.nanoTime()

        slotWidth = calculateSlotWidth(width)
        slotHeight = slotWidth

        nodeLayoutParamsAsync.clear()
        var top = 0
        timeNodes.forEach { timeNode: TimeNode ->
            if (scope != null && !scope.isActive) {
                GLog.d(tag, "layoutInternal. layout cancelled.")
                return
            }

            val param = NodeLayoutParam()
            param.firstItemIndex = timeNode.itemRange.first
            param.itemCount = timeNode.itemRange.length()
            param.left = 0
            param.top = top
            param.contentTop = top
            param.right = width

            val typesetting = typesettingConfig
            // For example, a typesetting height of 3 units and slotWidthWithGap 360 give 1080
            // pixels. Without a config the content height is 0, so the node consists only of its
            // bottom margin.
            val totalHeight: Number = typesetting?.let {
                it.getTotalHeight(param.itemCount) * slotWidthWithGap
            } ?: 0

            // 内容高度由排版总高度换算得到
            param.contentBottom = param.contentTop + totalHeight.toInt()

            param.bottom = param.contentBottom + config.timeNodeBottomMargin

            // The decoration keeps the node rect in list coordinates, and the click handling casts
            // it back to this type.
            param.nodeDecoration = PickedDayNodeDecoration(timeNode.position).also {
                it.config = config
                it.timeNodeId = timeNode.id
            }.also {
                it.nodeRect.set(param.left, param.top, param.right, param.bottom)
            }

            param.index = timeNode.position

            // The next node starts at this node's bottom, margin included.
            top = param.bottom
            nodeLayoutParamsAsync.add(param)
        }

        val t2 = System.nanoTime()
        GLog.d(tag, "layoutInternal. consume time=${t2 - t}, timeNodeCount=${nodeLayoutParamsAsync.size}")
    }

    override fun rectOfItem(
        itemIndexInAll: Int,
        outRect: Rect,
        offsetByScrollPosition: Boolean
    ) {
        // The item's node is found among all nodes. The rect is shifted by -scrollPosition into
        // screen coordinates when requested and is marked invalid when no node holds the item.
        findNodeByItemIndex(itemIndexInAll)?.let { param ->
            if (getItemRectInNode(itemIndexInAll, param, outRect)) {
                if (offsetByScrollPosition) {
                    outRect.offset(0, -scrollPosition)
                }
                return
            }
        }

        BaseLayouter.setInvalid(outRect)
    }

    override fun rectOfVisibleItem(
        itemIndexInAll: Int,
        outRect: Rect,
        offsetByScrollPosition: Boolean
    ) {
        // Unlike rectOfItem, only visible nodes are searched, so an item outside them gets an
        // invalid rect.
        visibleNodeRange.forEach { nodeIndex ->
            if (nodeIndex < 0 || nodeIndex >= nodeLayoutParams.size) {
                return@forEach
            }
            val param = nodeLayoutParams[nodeIndex]
            if (getItemRectInNode(itemIndexInAll, param, outRect)) {
                if (offsetByScrollPosition) {
                    outRect.offset(0, -scrollPosition)
                }
                return
            }
        }

        BaseLayouter.setInvalid(outRect)
    }

    @VisibleForTesting
    override fun updateVisibleRange(scrollPosition: Int, nodeParams: List<NodeLayoutParam>, forceUpdate: Boolean): Boolean {
        if (nodeParams.isEmpty()) {
            return false
        }

        // The threshold is visibleRangeDetectThreshold in slot heights. For example, 2 × 300 = 600
        // pixels, so unless forced, scrolls shorter than 600 pixels since the last update change
        // nothing.
        val visibleRangeDetectThresholdInPixel = (visibleRangeDetectThreshold * slotHeight).roundToInt()
        if (!forceUpdate) {
            if (abs(scrollPosition - scrollPositionForVisibleRange) < visibleRangeDetectThresholdInPixel) {
                return false
            }
        }

        scrollPositionForVisibleRange = scrollPosition
        // The range reaches one threshold above and below the screen. For example, scroll 5000,
        // viewHeight 2000 and threshold 600 give 4400..7000.
        val startThreshold = scrollPosition - visibleRangeDetectThresholdInPixel
        val endThreshold = startThreshold + viewHeight + (visibleRangeDetectThresholdInPixel * 2)

        var startIndex = -1
        var endIndex = -1
        var startItemIndex = -1
        var endItemIndex = -1

        // 对于首项完全包含的，不进行过渡计算
        val firstLayoutParam = nodeParams.first()
        val lastLayoutParam = nodeParams.last()
        // When every node fits within the thresholds, the whole list is taken. The loop below then
        // finds both indices already set and stops on its first pass.
        if (firstLayoutParam.top >= startThreshold && lastLayoutParam.bottom <= endThreshold) {
            startIndex = 0
            endIndex = nodeParams.size - 1
            startItemIndex = nodeParams.first().firstItemIndex
            endItemIndex = nodeParams.last().lastItemIndex
        }

        // Only the live list supports the position lookup, so any other list is scanned from its
        // first node.
        var index = if (nodeParams === this.nodeLayoutParams) {
            findTimeNodeIndexByPosition(startThreshold).coerceAtLeast(0)
        } else {
            0
        }
        while (index < nodeParams.size) {
            val nodeLayoutParam = nodeParams[index]
            if (startIndex == -1 &&
                nodeLayoutParam.bottom > startThreshold &&
                nodeLayoutParam.top <= startThreshold
            ) {
                startIndex = index
                // The pixel offset into the node's content is converted to grid units, so the
                // config can find the first item below it; the result is clamped to the node's
                // last item.
                val contentSpaceInItemUnit = (startThreshold - nodeLayoutParam.contentTop) / slotHeightWithGap.toFloat()
                startItemIndex = nodeLayoutParam.firstItemIndex + (typesettingConfig?.findFirstItemBelowByOffset(
                    contentSpaceInItemUnit, nodeLayoutParam.itemCount) ?: 0)
                startItemIndex = min(startItemIndex, nodeLayoutParam.lastItemIndex)
            }

            if (endIndex == -1 &&
                nodeLayoutParam.bottom >= endThreshold &&
                nodeLayoutParam.top < endThreshold
            ) {
                endIndex = index
                // The end item is found in the same way, from the offset of the lower threshold
                // into the node's content.
                val contentSpaceInItemUnit = (endThreshold - nodeLayoutParam.contentTop) / slotHeightWithGap.toFloat()
                endItemIndex = nodeLayoutParam.firstItemIndex + (typesettingConfig?.findLastItemAboveByOffset(
                    contentSpaceInItemUnit, nodeLayoutParam.itemCount) ?: 0)
                endItemIndex = min(endItemIndex, nodeLayoutParam.lastItemIndex)
            }

            if (endIndex != -1) {
                break
            }
            ++index
        }
        // A start threshold above the first node, for example a negative one near the top, makes
        // the range begin at the first node.
        if (startIndex == -1 && endIndex != -1) {
            startIndex = 0
            startItemIndex = nodeParams.first().firstItemIndex
        }

        // An end threshold beyond the last node makes the range end at the last node's last item.
        if (startIndex != -1 && endIndex == -1) {
            endIndex = nodeParams.size - 1
            endItemIndex = nodeParams.last().lastItemIndex
        }

        val newVisibleRange: IntRange
        val newVisibleItemRange: IntRange
        if (startIndex != -1 && endIndex != -1) {
            newVisibleRange = startIndex..endIndex
            newVisibleItemRange = startItemIndex..endItemIndex
        } else {
            newVisibleRange = IntRange.EMPTY
            newVisibleItemRange = IntRange.EMPTY
        }

        var isVisibleChanged = false
        if (visibleNodeRange != newVisibleRange) {
            visibleNodeRange = newVisibleRange
            isVisibleChanged = true
        }
        if (visibleItemRange != newVisibleItemRange) {
            visibleItemRange = newVisibleItemRange
            isVisibleChanged = true
        }

        // A forced update reports a change even when both ranges stayed the same.
        return isVisibleChanged || forceUpdate
    }

    /**
     * The value is measured in slot heights; subclasses can override it to widen or narrow the
     * range kept around the screen.
     */
    open val visibleRangeDetectThreshold: Float
        get() = 2f
}
