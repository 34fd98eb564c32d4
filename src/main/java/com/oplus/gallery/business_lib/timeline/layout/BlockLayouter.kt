/*
 * Lays out timeline time nodes as a vertical stack of sections, each a title region, a grid of
 * square slots and a bottom margin, and answers geometry, index and hit-test queries over that
 * layout. layoutInternal builds one NodeLayoutParam per time node, with item, block and row
 * indices that run on across nodes and with pixel bounds; the other methods read those params,
 * looking up nodes by block or row with an interpolation search under the read lock. A row holds
 * config.columnOfBlock items, a block holds up to config.maxSlotCount items and up to
 * config.rowOfBlock rows, and index math converts between items, blocks, rows and nodes. With
 * revertLayoutDirection, nodes stack from the last index down to the first, and items in a node
 * are counted from its last item, so a partial block or row falls at the node's first indices.
 * updateVisibleRange sets the visible node, block and item ranges, and the click and hit-test
 * methods search only those visible nodes.
 */
package com.oplus.gallery.business_lib.timeline.layout

import android.graphics.Rect
import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import kotlin.concurrent.read
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

/**
 * Layout work goes through BaseLayouter with the given scope and dispatcher; layoutInternal checks
 * the scope it is handed for cancellation between time nodes.
 */
open class BlockLayouter(
    config: LayoutConfig,
    getter: OutStateGetter? = null,
    coroutineScope: CoroutineScope = AppScope,
    dispatcher: CoroutineDispatcher = Dispatchers.SINGLE
) : BaseLayouter(config, getter, coroutineScope, dispatcher) {

    companion object {
        /**
         * Fills the out refs with node 0 and its first block and item, for a visible window that
         * starts before the content; first() throws NoSuchElementException on an empty list, so
         * callers check isNotEmpty first.
         */
        private fun setFirstIndices(
            firstNode: Ref.IntRef, firstBlock: Ref.IntRef, nodeParams: List<NodeLayoutParam>, firstItem: Ref.IntRef
        ) {
            firstNode.element = 0
            firstBlock.element = nodeParams.first().firstBlockIndex
            firstItem.element = nodeParams.first().firstItemIndex
        }

        /**
         * Mirror of setFirstIndices for the last node, used when the visible window reaches past
         * the end of the content.
         */
        private fun setLastIndices(
            lastNode: Ref.IntRef, nodeParams: List<NodeLayoutParam>, lastBlock: Ref.IntRef, lastItem: Ref.IntRef
        ) {
            lastNode.element = nodeParams.size - 1
            lastBlock.element = nodeParams.last().lastBlockIndex
            lastItem.element = nodeParams.last().lastItemIndex
        }
    }

    /**
     * @see layoutInternal
     */
    private var blockWidth by Delegates.notNull<Int>()

    private val rowRects = mutableListOf<Rect>()
    /**
     * Measured in slot heights: with the default 2, visible ranges are recomputed only after the
     * scroll moves at least two slot heights, and the window is padded by that distance on both
     * sides.
     */
    open val visibleRangeDetectThreshold: Float get() = 2f

    /**
     * The config's toString is part of the tag, so logs from layouters with different configs can
     * be told apart.
     */
    override var tag = "TIMELINE.BlockLayouter.$config"

    /**
     * Block indices run on across nodes from 0, so the last node's lastBlockIndex + 1 is the
     * total; last() throws when no node has been laid out.
     */
    fun allBlockSize(): Int = nodeLayoutParams.last().lastBlockIndex + 1

    @CheckResult
    fun blockIndexOfItem(itemIndex: Int): Int {
        // Forward: node 20..45, firstBlockIndex 3, maxSlotCount 12, item 33 gives 3 + 13 / 12 = 4.
        // Reverse counts from the node's end: lastBlockIndex 5 - (45 - 33) / 12 = 4. Returns -1
        // when no node holds the item.
        val nodeLoc = findNodeByItemIndex(itemIndex)
        return if (nodeLoc != null) {
            if (revertLayoutDirection) {
                nodeLoc.lastBlockIndex - (nodeLoc.lastItemIndex - itemIndex) / config.maxSlotCount
            } else nodeLoc.firstBlockIndex + (itemIndex - nodeLoc.firstItemIndex) / config.maxSlotCount
        } else -1
    }

    /**
     * Takes the item index from the hit test at the view center, so it is -1 when the center falls
     * on a title, a margin or an empty slot.
     */
    override fun centerItemIndex(): Int {
        return findVisibleItemUnder(viewWidth / 2, viewHeight / 2).second
    }

    /**
     * Snaps x to the center of the column it falls in: stride 104, slotWidth 100, x 250 gives
     * column 2 and 2 * 104 + 50 = 258. RTL mirroring and the node's left edge play no part.
     */
    fun closestSlotCenterX(x: Int): Int {
        val slotIndex = x / slotWidthWithGap
        return slotIndex * slotWidthWithGap + slotWidth / 2
    }

    /**
     * Gives a virtual row rect for a row index outside wholeRowRange, placed past the matching
     * edge of the content and shifted into view coordinates. Returns null for a row inside the
     * range, and rectOfRow and rowRectListInRange rely on that.
     */
    fun rectOfRowPlaceholder(rowIndex: Int): Rect? {
        return if (!revertLayoutDirection && rowIndex < wholeRowRange.first) {
            Rect().apply {
                left = 0
                right = blockWidth
                // Rows before the range stack upward from content y 0: with wholeRowRange.first 5
                // and row 3, top is -2 strides.
                top = (wholeRowRange.first - rowIndex) * -slotHeightWithGap
                bottom = top + slotHeight
                offset(0, -scrollPosition)
            }
        } else if (!revertLayoutDirection && rowIndex > wholeRowRange.last) {
            Rect().apply {
                left = 0
                right = blockWidth
                // Rows after the range stack downward from layoutHeight, one stride per row past
                // wholeRowRange.last.
                bottom = layoutHeight + (rowIndex - wholeRowRange.last) * slotHeightWithGap
                top = bottom - slotHeight
                offset(0, -scrollPosition)
            }
        } else if (revertLayoutDirection && rowIndex > wholeRowRange.last) {
            Rect().apply {
                left = 0
                right = blockWidth
                top = (rowIndex - wholeRowRange.last) * -slotHeightWithGap
                bottom = top + slotHeight
                offset(0, -scrollPosition)
            }
        } else if (revertLayoutDirection && rowIndex < wholeRowRange.first) {
            Rect().apply {
                left = 0
                right = blockWidth
                bottom = layoutHeight + (wholeRowRange.first - rowIndex) * slotHeightWithGap
                top = bottom - slotHeight
                offset(0, -scrollPosition)
            }
        } else null
    }

    /**
     * Hit-tests a tap over the visible nodes in index order and reports at most one element: a
     * node's title, location or checkbox with item index -1, or a slot item. A tap outside the
     * view's x range is ignored.
     */
    override fun dispatchClickEvent(
        x: Int, y: Int,
        itemClickMarginAdjustEnabled: Boolean,
        itemClickClampToEvent: Boolean,
        selectMode: Int,
        listener: OnElementClickListener?
    ) {
        if (x < 0 || x > viewWidth) return
        // Converts the tap from view to content coordinates so it can be compared with node
        // bounds; it changes only when margin adjustment snaps it.
        var y2 = y + scrollPosition
        visibleNodeRange.forEach { index ->
            val nodeLayoutParam = nodeLayoutParams.getOrNull(index) ?: return@forEach
            val timeNode: TimeNode = timeNodes.getOrNullSafely(index) ?: return@forEach
            nodeLayoutParam.run {
                // The tap lies in this node's title region, between top and contentTop.
                if (y2 in top until contentTop) {
                    if (itemClickMarginAdjustEnabled) {
                        // With margin adjustment on, a title tap counts as a tap on the first
                        // content row, so the content check below picks an item.
                        y2 = contentTop
                    } else {
                        (nodeDecoration as? TimelineNodeDecoration)?.let { decoration ->
                            rectOfTimeNode(index, tmpRect)
                            // The decoration rects are taken as relative to the node rect that
                            // rectOfTimeNode writes into tmpRect, so the tap is made relative to
                            // that rect's corner.
                            val dx = x - tmpRect.left
                            val dy = y2 - tmpRect.top
                            when {
                                decoration.titleContentRect.contains(dx, dy) -> {
                                    listener?.onElementClick(index, -1, "elementTitle")
                                    return
                                }

                                // The location title reacts only outside selection mode, and
                                // passes the node's time range and the locationTitle extra as
                                // strings.
                                !isSelectMode(selectMode)
                                        && decoration.locationTitleRect.contains(dx, dy) -> {
                                    listener?.onElementClick(index, -1, "elementLocation", Bundle().apply {
                                        putString(
                                            "timeRange", timeNodes[index].timeRange.toString()
                                        )
                                        putString(
                                            "location", timeNode.extraInfo.getString("locationTitle")
                                        )
                                    })
                                    return
                                }

                                // The node checkbox reacts only in selection mode and only when
                                // that mode can show selection.
                                isSelectMode(selectMode) && canShowSelectionMode(selectMode)
                                        && decoration.checkBoxRect.contains(dx, dy) -> {
                                    listener?.onElementClick(index, -1, "elementNodeCheckBox")
                                    return
                                }
                            }
                        }
                    }
                }
                // A tap that falls on an empty slot past the last item yields -1 unless clamping
                // is on, and the search then goes on to later nodes.
                if (y2 in contentTop until contentBottom) {
                    val itemIndex = itemIndexAt(x, y2, this, itemClickClampToEvent)
                    if (itemIndex != -1) {
                        listener?.onElementClick(index, itemIndex, "elementSlotItem")
                        return
                    }
                }
            }
        }
    }

    /**
     * Maps a content-space point to an item index in this node. x is made relative to the node and
     * mirrored in RTL; column and row come from dividing by the strides. Example, forward: 4
     * columns, items 20..29, column 3 of row 2 gives 20 + 8 + 3 = 31, past 29, so it returns 29
     * with clamping and -1 without.
     */
    private fun itemIndexAt(x: Int, y: Int, nodeLoc: NodeLayoutParam, clampToValidItemRange: Boolean): Int {
        val x2 = if (isRTLMode()) nodeLoc.width() - (x - nodeLoc.left) else x - nodeLoc.left
        // A tap past the last column, such as in trailing space or at the mirrored edge in RTL,
        // counts as the last column.
        val x3 = (x2 / slotWidthWithGap).coerceAtMost(config.columnOfBlock - 1)
        val y3 = (y - nodeLoc.contentTop) / slotHeightWithGap
        return if (revertLayoutDirection) {
            val itemIndex = nodeLoc.lastItemIndex - (y3 * config.columnOfBlock + x3)
            if (itemIndex >= nodeLoc.firstItemIndex) {
                itemIndex
            } else if (clampToValidItemRange) {
                itemIndex.coerceAtLeast(nodeLoc.firstItemIndex)
            } else -1
        } else {
            val itemIndex = nodeLoc.firstItemIndex + y3 * config.columnOfBlock + x3
            if (itemIndex <= nodeLoc.lastItemIndex) {
                itemIndex
            } else if (clampToValidItemRange) {
                itemIndex.coerceAtMost(nodeLoc.lastItemIndex)
            } else -1
        }
    }

    /**
     * With one row per block, the row index is looked up as a block index; otherwise the rows are
     * searched directly. Returns -1 when no node holds the row.
     */
    private fun timeNodeIndexOfRow(rowIndex: Int): Int {
        return if (config.rowOfBlock == 1) {
            findNodeByBlockIndex(rowIndex)?.index ?: -1
        } else findTimeNodeByRowIndex(0, nodeLayoutParams.size - 1, rowIndex)
    }

    /**
     * Interpolation search over nodes minIndex..maxIndex for the node whose block span holds
     * blockIndex. Returns -1 for an empty or out-of-bounds range or a block outside the span of
     * both ends.
     */
    @VisibleForTesting
    fun findTimeNodeByBlockIndex(minIndex: Int, maxIndex: Int, blockIndex: Int): Int {
        var index = -1
        layoutParamsRWLock.read {
            if (minIndex > maxIndex) return@read
            // verify blockIndex validity
            if (minIndex !in nodeLayoutParams.indices || blockIndex < nodeLayoutParams[minIndex].firstBlockIndex) return@read
            if (maxIndex !in nodeLayoutParams.indices || blockIndex > nodeLayoutParams[maxIndex].lastBlockIndex) return@read
            // The read block is inline, so this return leaves the whole function; with one
            // candidate left, the bounds checks above prove it holds the block.
            if (minIndex == maxIndex) return minIndex
            // search
            index = (minIndex + (blockIndex - nodeLayoutParams[minIndex].firstBlockIndex) * (maxIndex - minIndex) / (nodeLayoutParams[maxIndex].lastBlockIndex - nodeLayoutParams[minIndex].firstBlockIndex).coerceAtLeast(
                1
            )).apply {
                // The guess is proportional: nodes 0..9 over blocks 0..99 and block 50 give 0 + 50
                // * 9 / 99 = 4. If node 4's span misses, the search recurses on the side that must
                // hold the block; the lock is reentrant, so the nested read is allowed. The
                // divisor is at least 1, which avoids division by zero when the ends share one
                // block.
                if (blockIndex > nodeLayoutParams[this].lastBlockIndex) {
                    index = findTimeNodeByBlockIndex(this + 1, maxIndex, blockIndex)
                } else if (blockIndex < nodeLayoutParams[this].firstBlockIndex) {
                    index = findTimeNodeByBlockIndex(minIndex, this - 1, blockIndex)
                }
            }
        }
        return index
    }

    /**
     * Same interpolation search as findTimeNodeByBlockIndex, but over firstRowIndex..lastRowIndex,
     * with the same -1 results and return rules.
     */
    @VisibleForTesting
    fun findTimeNodeByRowIndex(minIndex: Int, maxIndex: Int, rowIndex: Int): Int {
        var index = -1
        layoutParamsRWLock.read {
            if (minIndex > maxIndex) return@read
            // verify rowIndex validity
            if (minIndex !in nodeLayoutParams.indices || rowIndex < nodeLayoutParams[minIndex].firstRowIndex) return@read
            if (maxIndex !in nodeLayoutParams.indices || rowIndex > nodeLayoutParams[maxIndex].lastRowIndex) return@read
            if (minIndex == maxIndex) return minIndex
            // search
            index = (minIndex + (rowIndex - nodeLayoutParams[minIndex].firstRowIndex) * (maxIndex - minIndex) / (nodeLayoutParams[maxIndex].lastRowIndex - nodeLayoutParams[minIndex].firstRowIndex).coerceAtLeast(
                1
            )).apply {
                if (rowIndex > nodeLayoutParams[this].lastRowIndex) {
                    index = findTimeNodeByRowIndex(this + 1, maxIndex, rowIndex)
                } else if (rowIndex < nodeLayoutParams[this].firstRowIndex) {
                    index = findTimeNodeByRowIndex(minIndex, this - 1, rowIndex)
                }
            }
        }
        return index
    }

    /**
     * Returns the pair (node index, item index) for a view point, searching only visible nodes,
     * and fills rect with the item's content-space rect when one is given. Returns (-1, -1) and an
     * invalid rect when no node's content holds the point. The item can still be -1 when the point
     * falls on an empty slot and nearestWhenNotFound is false.
     */
    override fun findVisibleItemUnder(
        x: Int,
        y: Int,
        rect: Rect?,
        adjustForMargin: Boolean,
        skipMargin: Boolean,
        nearestWhenNotFound: Boolean
    ): Pair<Int, Int> {
        if (x < 0 || x > viewWidth) {
            rect?.setInvalid()
            return -1 to -1
        }
        var y2 = y + scrollPosition
        visibleNodeRange.forEach { index ->
            (nodeLayoutParams.getOrNull(index) ?: return@forEach).run {
                if (adjustForMargin) {
                    // With margin adjustment, a point in the title maps to the first content row,
                    // and a point in the bottom margin moves up by the margin height toward the
                    // last row.
                    if (y2 in top until contentTop) {
                        // adjust for title margin
                        y2 = contentTop
                    } else if (y2 in contentBottom until bottom) {
                        // adjust for bottom margin
                        y2 -= config.timeNodeBottomMargin
                    }
                }
                if (y2 in contentTop until contentBottom) {
                    // The first node whose content holds the point wins; its item rect is filled
                    // from the same node params.
                    return index to itemIndexAt(x, y2, this, nearestWhenNotFound).also {
                        rect?.apply { fillItemRect(it, this@run, this) }
                    }
                }
            }
        }
        rect?.setInvalid()
        return -1 to -1
    }

    /**
     * Forward: node items 20..45 and blocks 3..5 with maxSlotCount 12 give block 4 as 20 + 12 =
     * 32. Reverse counts blocks from the end: block 5 gives 45 - 12 + 1 = 34, and block 3 gives 45
     * - 36 + 1 = 10, clamped to 20. The partial block is therefore the node's lowest-index block.
     */
    @CheckResult
    fun firstItemIndexOfBlock(blockIndex: Int): Int {
        val nodeLoc = findNodeByBlockIndex(blockIndex)
        return if (nodeLoc != null) {
            if (revertLayoutDirection) {
                val revertBlockIndex = nodeLoc.lastBlockIndex - blockIndex
                ((nodeLoc.lastItemIndex - config.maxSlotCount * (revertBlockIndex + 1)) + 1).coerceAtLeast(
                    nodeLoc.firstItemIndex
                )
            } else nodeLoc.firstItemIndex + (blockIndex - nodeLoc.firstBlockIndex) * config.maxSlotCount
        } else -1
    }

    /**
     * Returns the row drawn at the top of the node's content: lastRowIndex in reverse layout,
     * since fillRowRect puts that row at contentTop. Returns -1 for an unknown node.
     */
    @CheckResult
    fun firstRowIndexOfTimeNode(timeNodeIndex: Int): Int {
        return if (timeNodeIndex in nodeLayoutParams.indices) {
            if (revertLayoutDirection) nodeLayoutParams[timeNodeIndex].lastRowIndex
            else nodeLayoutParams[timeNodeIndex].firstRowIndex
        } else -1
    }

    /**
     * n rows with n - 1 gaps: slot 100, vGap 4, 3 rows gives 104 * 3 - 4 = 308. Zero rows would
     * give -4, so it is floored at 0.
     */
    private fun heightOfRows(allSlotHeight: Int, rowCount: Int): Int {
        val height = (allSlotHeight + config.vGap) * rowCount - config.vGap
        return height.coerceAtLeast(0)
    }

    /**
     * Writes the item's slot rect in content coordinates and returns false, leaving rect as it
     * was, if the item is outside the node. Example: 4 columns and local index 6 give column 2 and
     * row 1; in RTL the column is measured from the node's right side.
     */
    private fun fillItemRect(itemIndex: Int, nodeLoc: NodeLayoutParam, rect: Rect): Boolean {
        val firstItemIndex = nodeLoc.firstItemIndex
        val lastItemIndex = nodeLoc.lastItemIndex
        if (itemIndex > lastItemIndex || firstItemIndex > itemIndex) return false
        val localRevertItemIndex =
            if (revertLayoutDirection) nodeLoc.lastItemIndex - itemIndex else itemIndex - nodeLoc.firstItemIndex
        val xCount = localRevertItemIndex % config.columnOfBlock
        val yCount = localRevertItemIndex / config.columnOfBlock
        rect.left = if (isRTLMode()) {
            nodeLoc.width() - xCount * slotWidthWithGap - slotWidth
        } else xCount * slotWidthWithGap
        rect.top = yCount * slotHeightWithGap + nodeLoc.contentTop
        rect.right = rect.left + slotWidth
        rect.bottom = rect.top + slotHeight
        return true
    }

    /**
     * Writes the full-width rect, one slot high, of a node row in content coordinates; in reverse
     * layout the node's last row is at contentTop. Returns false and leaves rect as it was if the
     * row is outside the node.
     */
    private fun fillRowRect(rowIndex: Int, nodeLoc: NodeLayoutParam, rect: Rect): Boolean {
        val firstRowIndex = nodeLoc.firstRowIndex
        val lastRowIndex = nodeLoc.lastRowIndex
        if (rowIndex > lastRowIndex || firstRowIndex > rowIndex) return false
        rect.left = nodeLoc.left
        rect.top = if (revertLayoutDirection) {
            nodeLoc.contentTop + (nodeLoc.lastRowIndex - rowIndex) * slotHeightWithGap
        } else {
            nodeLoc.contentTop + (rowIndex - nodeLoc.firstRowIndex) * slotHeightWithGap
        }
        rect.right = nodeLoc.right
        rect.bottom = rect.top + slotHeight
        return true
    }

    /**
     * Items left after the blocks before this one, capped at one block: 26 items with maxSlotCount
     * 12 give 12, 12 and 2 for local blocks 0, 1 and 2. In reverse, local indices count from the
     * last block, so the first block gets 2. Returns 0 for an unknown block.
     */
    @CheckResult
    fun itemCountOfBlock(blockIndex: Int): Int {
        return findNodeByBlockIndex(blockIndex)?.let {
            val localRevertBlockIndex =
                if (revertLayoutDirection) it.lastBlockIndex - blockIndex else blockIndex - it.firstBlockIndex
            val itemCount = it.itemCount - config.maxSlotCount * localRevertBlockIndex
            itemCount.coerceAtMost(config.maxSlotCount)
        } ?: 0
    }

    /**
     * Returns the item's position within the block, from 0, or -1 if the block is unknown or does
     * not hold the item.
     */
    @CheckResult
    fun itemIndexInBlock(itemIndex: Int, blockIndex: Int): Int {
        val nodeLoc = findNodeByBlockIndex(blockIndex)
        return if (nodeLoc != null) {
            val first = firstItemIndexOfBlock(blockIndex)
            val last = lastItemIndexOfBlock(blockIndex)
            if (itemIndex in first..last) itemIndex - first else -1
        } else -1
    }

    /**
     * Checks the node from the last lookup first, since repeated queries often hit the same node;
     * otherwise it searches and stores the result in searchNodeIndex. Returns null when no node
     * holds the block.
     */
    private fun findNodeByBlockIndex(blockIndex: Int): NodeLayoutParam? {
        layoutParamsRWLock.read {
            if (nodeLayoutParams.size > searchNodeIndex && searchNodeIndex >= 0) {
                nodeLayoutParams[searchNodeIndex].apply {
                    if (blockIndex in firstBlockIndex..lastBlockIndex) return this
                }
            }
            searchNodeIndex = findTimeNodeByBlockIndex(0, nodeLayoutParams.size - 1, blockIndex)
            return if (nodeLayoutParams.size > searchNodeIndex && searchNodeIndex >= 0) {
                nodeLayoutParams[searchNodeIndex]
            } else null
        }
    }

    /**
     * Forward: items 20..45, block 5 is local 2, and 20 + 36 - 1 = 55 is capped to 45. Reverse:
     * block 5 gives 45 and block 4 gives 45 - 12 = 33.
     */
    @CheckResult
    fun lastItemIndexOfBlock(blockIndex: Int): Int {
        val nodeLoc = findNodeByBlockIndex(blockIndex)
        return if (nodeLoc != null) {
            if (revertLayoutDirection) {
                val revertBlockIndex = nodeLoc.lastBlockIndex - blockIndex
                nodeLoc.lastItemIndex - config.maxSlotCount * revertBlockIndex
            } else (nodeLoc.firstItemIndex + config.maxSlotCount * (blockIndex - nodeLoc.firstBlockIndex + 1) - 1).coerceAtMost(
                nodeLoc.lastItemIndex
            )
        } else -1
    }

    /**
     * Rebuilds all node params for a content width, into nodeLayoutParamsAsync. Slots are square,
     * with height equal to width. A first pass sets index ranges and a second stacks pixel bounds.
     */
    override fun layoutInternal(width: Int, scope: CoroutineScope?) {
        val startTs = System.nanoTime()
        blockWidth = width
        slotWidth = calculateSlotWidth(width)
        slotHeight = slotWidth
        nodeLayoutParamsAsync.clear()
        timeNodes.forEach { timeNode ->
            if (scope != null && !scope.isActive) {
                GLog.d(tag, "layoutInternal. layout cancelled.")
                return
            }
            nodeLayoutParamsAsync.add(NodeLayoutParam().apply {
                nodeDecoration = TimelineNodeDecoration(timeNode.position).apply {
                    this.config = this@BlockLayouter.config
                }
                this.index = timeNode.position
                firstItemIndex = timeNode.itemRange.first
                itemCount = timeNode.itemRange.length()
                // The new param is not yet added inside apply, so last() is the previous node; its
                // firstBlockIndex + blockCount makes block indices run on across nodes. The same
                // holds for rows below.
                firstBlockIndex =
                    if (nodeLayoutParamsAsync.isEmpty()) 0 else {
                        nodeLayoutParamsAsync.last().run {
                            firstBlockIndex + blockCount
                        }
                    }
                // Example with maxSlotCount 12 and 4 columns: 26 items need ceil(26 / 12) = 3
                // blocks and ceil(26 / 4) = 7 rows.
                blockCount = ceil(itemCount * 1f / config.maxSlotCount).toInt()
                firstRowIndex =
                    if (nodeLayoutParamsAsync.isEmpty()) 0 else {
                        nodeLayoutParamsAsync.last().run {
                            firstRowIndex + rowCount
                        }
                    }
                rowCount = ceil(itemCount * 1f / config.columnOfBlock).toInt()
            })
        }
        // Reverse layout stacks from the last node, so node 0 ends up at the bottom while its
        // index ranges still start at 0.
        val indices = if (revertLayoutDirection) nodeLayoutParamsAsync.indices.reversed()
        else nodeLayoutParamsAsync.indices
        // nodes are stacked from top to bottom in layout order
        var nodeTop = 0
        for (index in indices) {
            with(nodeLayoutParamsAsync[index]) {
                left = 0
                top = nodeTop
                contentTop = top + config.titleRegionHeight
                right = width
                contentBottom = contentTop + heightOfRows(slotHeight, rowCount)
                bottom = contentBottom + config.timeNodeBottomMargin
                // The decoration keeps its own copy of the node bounds, which dispatchClickEvent
                // uses through its title, location and checkbox rects.
                nodeDecoration?.nodeRect?.set(left, top, right, bottom)
                nodeTop = bottom
            }
        }
        printTimeNodeListInfo(nodeLayoutParamsAsync)
        GLog.d(
            tag,
            "layoutInternal. consume time=${(System.nanoTime() - startTs)}, timeNodeCount=${nodeLayoutParamsAsync.size}"
        )
    }

    /**
     * Writes the rect of a block: full width, starting rowOfBlock rows plus a gap below the
     * previous block. Without offsetByScroll the rect stays in content coordinates; an unknown
     * block gives an invalid rect.
     */
    fun rectOfBlock(blockIndex: Int, outRect: Rect, offsetByScroll: Boolean = false) {
        val allSlotHeightWithGap = slotHeightWithGap
        val allSlotHeight = heightOfRows(slotHeight, config.rowOfBlock)
        val nodeLoc = findNodeByBlockIndex(blockIndex)
        if (nodeLoc == null) {
            outRect.setInvalid()
            return
        }
        val localRevertBlockIndex =
            if (revertLayoutDirection) nodeLoc.lastBlockIndex - blockIndex else blockIndex - nodeLoc.firstBlockIndex
        val rowCount =
            (nodeLoc.rowCount - config.rowOfBlock * localRevertBlockIndex).coerceAtMost(
                config.rowOfBlock
            )
        outRect.apply {
            left = 0
            // The block's height takes only the rows it really has: 7 rows with rowOfBlock 3 leave
            // 1 row for the node's partial block.
            top = nodeLoc.contentTop + (allSlotHeight + config.vGap) * localRevertBlockIndex
            right = blockWidth
            bottom = top + rowCount * allSlotHeightWithGap - config.vGap
            if (offsetByScroll) offset(0, -scrollPosition)
        }
    }

    /**
     * Gives an invalid rect when no node holds the item; otherwise the slot rect, shifted into
     * view coordinates if asked.
     */
    override fun rectOfItem(itemIndex: Int, outRect: Rect, offsetByScroll: Boolean) {
        val nodeLoc = findNodeByItemIndex(itemIndex)
        if (nodeLoc == null || !fillItemRect(itemIndex, nodeLoc, outRect)) {
            outRect.setInvalid()
        } else if (offsetByScroll) outRect.offset(0, -scrollPosition)
    }

    /**
     * Always gives a view-space rect: a laid-out row comes from its node and is shifted by the
     * scroll here, and any other row gets a placeholder that is already shifted. A row inside
     * wholeRowRange that matches no node has no placeholder and throws.
     */
    fun rectOfRow(rowIndex: Int, outRect: Rect) {
        val timeNodeIndex = timeNodeIndexOfRow(rowIndex)
        if (timeNodeIndex == -1 || !fillRowRect(rowIndex, nodeLayoutParams[timeNodeIndex], outRect)) {
            val rect = rectOfRowPlaceholder(rowIndex)
                ?: throw IllegalStateException("Must have row place holder.")
            outRect.set(rect)
        } else outRect.offset(0, -scrollPosition)
    }

    /**
     * Searches only visible nodes, so an item in a node that is not visible gives an invalid rect
     * even though it has a layout.
     */
    override fun rectOfVisibleItem(itemIndex: Int, outRect: Rect, offsetByScroll: Boolean) {
        visibleNodeRange.forEach { index ->
            val nodeLayoutParam = nodeLayoutParams[index]
            if (fillItemRect(itemIndex, nodeLayoutParam, outRect)) {
                if (offsetByScroll) outRect.offset(0, -scrollPosition)
                return
            }
        }
        outRect.setInvalid()
    }

    /**
     * Row of an item in a visible node, or -1. Reverse example: lastRowIndex 16, 4 columns, local
     * index from the end 5, gives 16 - 1 = 15.
     */
    @CheckResult
    fun rowIndexOfVisibleItem(itemIndex: Int): Int {
        visibleNodeRange.forEach { index ->
            val nodeLoc = nodeLayoutParams[index]
            val firstItemIndex = nodeLoc.firstItemIndex
            val lastItemIndex = nodeLoc.lastItemIndex
            if (itemIndex > lastItemIndex || firstItemIndex > itemIndex) return@forEach
            return if (revertLayoutDirection) {
                val localRevertItemIndex = nodeLoc.lastItemIndex - itemIndex
                nodeLoc.lastRowIndex - localRevertItemIndex / config.columnOfBlock
            } else {
                val localItemIndex = itemIndex - nodeLoc.firstItemIndex
                nodeLoc.firstRowIndex + localItemIndex / config.columnOfBlock
            }
        }
        return -1
    }

    /**
     * Forward: node rows 10..16 and rowOfBlock 3 give local block 2 as 16..16. Reverse counts from
     * the end: the last block is 14..16 and the first is 10..10. An unknown block gives an empty
     * range.
     */
    fun rowRangeOfBlock(blockIndex: Int): IntRange {
        val nodeLoc = findNodeByBlockIndex(blockIndex)
        return if (nodeLoc != null) {
            if (revertLayoutDirection) {
                val end =
                    nodeLoc.lastRowIndex - config.rowOfBlock * (nodeLoc.lastBlockIndex - blockIndex)
                val start = (end - config.rowOfBlock + 1).coerceAtLeast(nodeLoc.firstRowIndex)
                start..end
            } else {
                val start =
                    nodeLoc.firstRowIndex + (blockIndex - nodeLoc.firstBlockIndex) * config.rowOfBlock
                val end = (start + config.rowOfBlock - 1).coerceAtMost(nodeLoc.lastRowIndex)
                start..end
            }
        } else IntRange.EMPTY
    }

    /**
     * TODO 兼容RTL布局
     */
    fun rowRectListInRange(rowRange: IntRange): List<Rect> {
        // The list is reused between calls, so in forward layout the returned list is this buffer
        // and changes on the next call; reverse layout returns a reversed copy.
        rowRects.clear()
        if (rowRange.isEmpty()) return rowRects
        // placeholder rows before the laid-out rows
        run {
            var top = rowRange.first
            // Phase 1 covers only rows below wholeRowRange, each as a placeholder.
            val bottom = rowRange.last.coerceAtMost(wholeRowRange.first - 1)
            while (top <= bottom) {
                rectOfRowPlaceholder(top)?.let { rowRects += it }
                top += 1
            }
        }
        // rows that belong to laid-out time nodes
        run {
            // Phase 2 starts at the first requested row inside wholeRowRange, or at -1 when the
            // ranges do not overlap, which the node lookup then turns into no node.
            var top = if (rowRange.first <= wholeRowRange.last && rowRange.last >= wholeRowRange.first) {
                rowRange.first.coerceAtLeast(wholeRowRange.first)
            } else -1
            val nodeIndex = timeNodeIndexOfRow(top)
            if (nodeIndex != -1 && top != -1) {
                var index = nodeIndex
                // guard for out of bounds
                while (index < nodeLayoutParams.size) {
                    val nodeLoc = nodeLayoutParams[index]
                    if (!fillRowRect(top, nodeLoc, tmpRect)) {
                        index += 1
                        continue
                    }
                    Rect(tmpRect).also {
                        it.offset(0, -scrollPosition)
                        rowRects.add(it)
                    }
                    top += 1
                    if (top <= rowRange.last) {
                        continue
                    }
                    break
                }
            }
        }
        // finally fill row placeholders in remaining row grid
        run {
            // Phase 3 covers only rows above wholeRowRange.last, so the three phases do not
            // overlap.
            var top = rowRange.first.coerceAtLeast(wholeRowRange.last + 1)
            val bottom = rowRange.last
            while (top <= bottom) {
                rectOfRowPlaceholder(top)?.let { rowRects += it }
                top += 1
            }
        }
        // Each requested row must yield exactly one rect; a gap or a duplicate between the phases
        // throws.
        if (rowRects.size != rowRange.length()) {
            throw IllegalStateException("error. list.size=${rowRects.size}, rowRange=$rowRange")
        }
        return if (revertLayoutDirection) rowRects.reversed() else rowRects
    }

    @VisibleForTesting
    override fun updateVisibleRange(scrollPos: Int, nodeParams: List<NodeLayoutParam>, force: Boolean): Boolean {
        val detectDistance = (slotHeight * visibleRangeDetectThreshold).roundToInt()
        if (!force && (scrollPositionForVisibleRange - scrollPos).absoluteValue < detectDistance) return false
        scrollPositionForVisibleRange = scrollPos
        // Example: slotHeight 100 gives a detect distance of 200; scrollPos 1000 and viewHeight
        // 2000 give a window of 800..3400.
        val minimum = scrollPos - detectDistance
        val maximum = minimum + viewHeight + detectDistance * 2
        val firstNodeIndex = Ref.IntRef().apply { element = -1 }
        val lastNodeIndex = Ref.IntRef().apply { element = -1 }
        val firstBlockIndex = Ref.IntRef().apply { element = -1 }
        val lastBlockIndex = Ref.IntRef().apply { element = -1 }
        val firstItemIndex = Ref.IntRef().apply { element = -1 }
        val lastItemIndex = Ref.IntRef().apply { element = -1 }

        if (nodeParams.isNotEmpty()) {
            val head = if (revertLayoutDirection) nodeParams.last() else nodeParams.first()
            val tail = if (revertLayoutDirection) nodeParams.first() else nodeParams.last()
            // When all content fits in the window, every node, block and item is visible, and the
            // scan below stops on its first node.
            if (head.top >= minimum && tail.bottom <= maximum) {
                setFirstIndices(firstNodeIndex, firstBlockIndex, nodeParams, firstItemIndex)
                setLastIndices(lastNodeIndex, nodeParams, lastBlockIndex, lastItemIndex)
            }
        }
        val rowHeight = slotHeight + config.vGap
        val blockHeight = rowHeight * config.rowOfBlock
        with(nodeParams) {
            // The position lookup is used only on the live list; for any other list the scan
            // starts at 0. Reverse layout starts from the window bottom, where lower indices are
            // drawn.
            var index =
                if (this === nodeLayoutParams) findTimeNodeIndexByPosition(if (revertLayoutDirection) maximum else minimum)
                    .coerceAtLeast(0) else 0
            while (index < size) {
                val it = get(index)
                // Forward: the first node is the one spanning the window top, and the first block
                // is how many blocks the top lies below contentTop. Example: contentTop 500,
                // minimum 800, block height 3 * 104 = 312 gives block 0; a window top inside the
                // title gives a negative count, clamped to 0.
                if (!revertLayoutDirection && firstNodeIndex.element == -1 && it.bottom > minimum && it.top <= minimum) {
                    firstNodeIndex.element = index
                    val blockIndex =
                        MathUtil.clamp((minimum - it.contentTop) / blockHeight, 0, it.blockCount - 1)
                    firstBlockIndex.element = it.firstBlockIndex + blockIndex
                    firstItemIndex.element =
                        (it.firstItemIndex + config.maxSlotCount * blockIndex).coerceAtMost(it.lastItemIndex)
                }
                // Forward: the last node spans the window bottom, and the last item is the end of
                // that block, capped at the node's last item.
                if (!revertLayoutDirection && lastNodeIndex.element == -1 && it.bottom >= maximum && it.top < maximum) {
                    lastNodeIndex.element = index
                    val blockIndex =
                        MathUtil.clamp((maximum - it.contentTop) / blockHeight, 0, it.blockCount - 1)
                    lastBlockIndex.element = it.firstBlockIndex + blockIndex
                    lastItemIndex.element =
                        (it.firstItemIndex + config.maxSlotCount * (blockIndex + 1) - 1).coerceAtMost(it.lastItemIndex)
                }
                // Reverse: lower indices are drawn lower, so the first node spans the window
                // bottom, and blocks are counted back from the node's lastBlockIndex.
                if (revertLayoutDirection && firstNodeIndex.element == -1 && it.bottom >= maximum && it.top < maximum) {
                    firstNodeIndex.element = index
                    val blockIndex =
                        MathUtil.clamp((maximum - it.contentTop) / blockHeight, 0, it.blockCount - 1)
                    firstBlockIndex.element = it.lastBlockIndex - blockIndex
                    firstItemIndex.element =
                        (it.lastItemIndex - config.maxSlotCount * (blockIndex + 1) + 1).coerceAtLeast(it.firstItemIndex)
                }
                // Reverse: the last node spans the window top.
                if (revertLayoutDirection && lastNodeIndex.element == -1 && it.bottom > minimum && it.top <= minimum) {
                    lastNodeIndex.element = index
                    val blockIndex =
                        MathUtil.clamp((minimum - it.contentTop) / blockHeight, 0, it.blockCount - 1)
                    lastBlockIndex.element = it.lastBlockIndex - blockIndex
                    lastItemIndex.element =
                        (it.lastItemIndex - config.maxSlotCount * blockIndex).coerceAtLeast(it.firstItemIndex)
                }
                // The last end is always found at or after the first end in the scan, so the scan
                // can stop once it is found.
                if (lastNodeIndex.element != -1) break
                index += 1
            }
        }

        // Only the last end was found, so the window starts before the content, and the range runs
        // from node 0.
        if (nodeParams.isNotEmpty() && firstNodeIndex.element == -1 && lastNodeIndex.element != -1) {
            setFirstIndices(
                firstNodeIndex, firstBlockIndex, nodeParams, firstItemIndex
            )
        }
        // Only the first end was found, so the window reaches past the content, and the range runs
        // to the last node.
        if (nodeParams.isNotEmpty() && firstNodeIndex.element != -1 && lastNodeIndex.element == -1) {
            setLastIndices(
                lastNodeIndex, nodeParams, lastBlockIndex, lastItemIndex
            )
        }

        val newVisibleNodeRange: IntRange
        val newVisibleBlockRange: IntRange
        val newVisibleItemRange: IntRange
        // Without both ends, as with empty content or a window past all content, every range is
        // empty.
        if (firstNodeIndex.element != -1 && lastNodeIndex.element != -1) {
            newVisibleNodeRange = firstNodeIndex.element..lastNodeIndex.element
            newVisibleBlockRange = firstBlockIndex.element..lastBlockIndex.element
            newVisibleItemRange = firstItemIndex.element..lastItemIndex.element
        } else {
            newVisibleNodeRange = IntRange.EMPTY
            newVisibleBlockRange = IntRange.EMPTY
            newVisibleItemRange = IntRange.EMPTY
        }
        var hasUpdate = false
        if (visibleNodeRange != newVisibleNodeRange) {
            visibleNodeRange = newVisibleNodeRange
            hasUpdate = true
        }
        if (visibleBlockRange != newVisibleBlockRange) {
            visibleBlockRange = newVisibleBlockRange
            hasUpdate = true
        }
        if (visibleItemRange != newVisibleItemRange) {
            visibleItemRange = newVisibleItemRange
            hasUpdate = true
        }
        // Each range is compared and stored separately, so a change in any one of them reports an
        // update.
        return hasUpdate || force
    }

    /**
     * Returns the block range set by the last updateVisibleRange.
     */
    @CheckResult
    fun visibleBlockRange(): IntRange = visibleBlockRange
}
