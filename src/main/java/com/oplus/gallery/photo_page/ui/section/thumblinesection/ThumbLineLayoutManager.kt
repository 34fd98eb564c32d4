/*
 * Lays out a horizontal strip of thumbnails by computing each item's x position from an
 * AnchorLayoutInfo, instead of measuring children. An AnchorLayoutInfo holds an anchor position,
 * the anchor's offset from the RecyclerView centre, and per-position ItemLayoutInfo overrides;
 * every other item uses normalItemLayoutInfo. New info is stored as pendingLayoutInfo through
 * updateLayoutInfo or applyLayoutInfo. It is then drawn by fill, which runs from onLayoutChildren,
 * from applyLayoutInfo, or step by step from scrollHorizontallyBy. During pre-layout,
 * onLayoutChildren rebuilds an anchor info from the LayoutRecord of the last real pass and maps
 * positions through the Recycler. The selection is the item under the centre and is reported to
 * listeners; LayoutState carries per-pass flags and is reset after each pass.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.Context
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.util.Pools
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import kotlin.math.abs

/**
 * 缩略图layoutManager
 * @param normalItemLayoutInfo 未指定位置的Item的布局信息
 */
class ThumbLineLayoutManager(
    context: Context,
    reverseLayout: Boolean,
    val normalItemLayoutInfo: ItemLayoutInfo,
    val recyclerViewProxy: IRecyclerViewProxy
) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverseLayout) {

    companion object {
        private const val TAG = "ThumbLineLayoutManager"

        /**
         * 将布局后的可见范围转换为预布局的可见范围
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal fun convertPostLayoutVisibleRangeToPreLayout(
            postLayoutVisibleRange: Pair<Int, Int>,
            lastPreLayoutVisibleRange: Pair<Int, Int>,
            preLayoutLimitRange: Pair<Int, Int>,
            preLayoutPositionToPostLayoutConverter: Function1<Int, Int>
        ): Pair<Int, Int> {
            // Walks from the old range's start toward preLayoutLimitRange.first until it reaches a
            // pre-layout position that maps at or before the target start. It jumps by the mapped
            // overshoot, or by one step when the position no longer exists after layout. Example:
            // target (5, 10), old range (8, 12), converter pre→pre−2. Position 8 maps to 6, so
            // startDiff becomes 8 and the walk moves one step. Position 7 maps to 5, so startDiff
            // becomes 7. The end walk then finds that 12 maps to 10 and keeps 12, giving (7, 12).
            var startDiff = lastPreLayoutVisibleRange.first
            var preLayoutPosition = lastPreLayoutVisibleRange.first
            do {
                val postLayoutPosition =
                    preLayoutPositionToPostLayoutConverter.invoke(preLayoutPosition)

                // The loop ends only here, because the coercion below keeps preLayoutPosition at
                // or above the limit. A position that maps to NO_POSITION (−1) at the limit leaves
                // startDiff at the last valid value found.
                if (preLayoutPosition == preLayoutLimitRange.first
                    || postLayoutPosition != NO_POSITION && postLayoutPosition <= postLayoutVisibleRange.first
                ) {
                    if (postLayoutPosition >= postLayoutVisibleRange.first) {
                        startDiff = preLayoutPosition
                    }
                    break
                }

                // Reaching this point means the mapped position lies after the target start, so
                // moveDistance is always positive and the walk always moves backward.
                val moveDistance = if (postLayoutPosition != NO_POSITION) {
                    startDiff = preLayoutPosition
                    postLayoutPosition - postLayoutVisibleRange.first
                } else {
                    1 // 该位置在布局后已不存在，逐个向前查找
                }
                preLayoutPosition =
                    (preLayoutPosition - moveDistance).coerceAtLeast(preLayoutLimitRange.first)
            } while (preLayoutPosition >= preLayoutLimitRange.first)

            var endDiff = lastPreLayoutVisibleRange.second
            var preLayoutPosition2 = lastPreLayoutVisibleRange.second
            // Mirrors the start walk toward preLayoutLimitRange.second. Here the mapped position
            // is still before the target end, so each jump moves forward by the distance left.
            while (true) {
                val postLayoutPosition =
                    preLayoutPositionToPostLayoutConverter.invoke(preLayoutPosition2)
                if (preLayoutPosition2 == preLayoutLimitRange.second
                    || postLayoutPosition >= postLayoutVisibleRange.second
                ) {
                    if (postLayoutPosition != NO_POSITION && postLayoutPosition <= postLayoutVisibleRange.second) {
                        endDiff = preLayoutPosition2
                    }
                    break
                }
                val moveDistance = if (postLayoutPosition != NO_POSITION) {
                    endDiff = preLayoutPosition2
                    postLayoutVisibleRange.second - postLayoutPosition
                } else {
                    1
                }
                preLayoutPosition2 =
                    (preLayoutPosition2 + moveDistance).coerceAtMost(preLayoutLimitRange.second)

                if (preLayoutPosition2 > preLayoutLimitRange.second) {
                    break
                }
            }
            return Pair(first = startDiff, second = endDiff)
        }
    }

    /**
     * 对齐模式：
     *  [AlignMode.ItemCenter]: 以item中心与RecyclerView中心对齐
     *  [AlignMode.ItemSizeRange]: 以item边缘与RecyclerView中心对齐
     */
    enum class AlignMode {
        ItemCenter, ItemSizeRange
    }

    /**
     * Read only by scrollHorizontallyBy, to decide which x coordinate of the border item is
     * compared with the centre when the scroll is clamped.
     */
    var alignMode = AlignMode.ItemCenter

    /**
     * Flags for the pass in progress; each path that calls fill resets it afterwards, so no flag
     * carries over into the next pass.
     */
    internal val layoutState = LayoutState()
    /**
     * Attached to every applied AnchorLayoutInfo, so that its offset and visible-range math can
     * read the live width, itemCount and selection of this manager.
     */
    private val layoutPropertyGetter by lazy {
        ManagerLayoutPropertyGetter(
            this
        )
    }
    /**
     * Filled only during real (non-pre) layout. The next pre-layout reads it to rebuild anchor
     * info for views whose positions changed.
     */
    internal val layoutRecord by lazy { LayoutRecord() }

    /**
     * The layout that fill draws. While it is null, fill does nothing and scrollHorizontallyBy
     * consumes nothing.
     */
    private var pendingLayoutInfo: AnchorLayoutInfo? = null

    /**
     * Chosen during pre-layout and dispatched with force in onLayoutCompleted, once the views for
     * the new positions exist.
     */
    private var pendingSelection = NO_POSITION

    /**
     * Duplicates are rejected on add, so each listener is called at most once per change.
     */
    private val selectionListeners = ArrayList<IOnSelectionChangedListener>()

    /** 最近一次RecyclerView的Recycler */
    private lateinit var recycler: RecyclerView.Recycler

    /**
     * Asked during pre-layout for a new AnchorLayoutInfo around the newly chosen position; a null
     * answer keeps the current pendingLayoutInfo.
     */
    var anchorLayoutInfoCoordinator: IAnchorLayoutInfoCoordinator? = null

    /**
     * Built on first use from orientation, which the constructor fixes to HORIZONTAL.
     */
    private val orientationHelper: OrientationHelper by lazy {
        OrientationHelper.createOrientationHelper(this, orientation)
    }

    /**
     * While true, positionOfCenterView returns selection unchanged, and scrolling clamps against
     * the selected item in both directions.
     */
    var isSelectionLocked = false
    internal var selection = NO_POSITION
    /**
     * The view that held the selection at the last dispatch. Pre-layout reads its layout position
     * first when it picks the new selection.
     */
    private var selectionView: View? = null

    fun getSelection(): Int = selection

    fun addOnSelectionChangedListener(listener: IOnSelectionChangedListener) {
        if (selectionListeners.contains(listener)) return
        selectionListeners.add(listener)
    }

    fun removeOnSelectionChangedListener(listener: IOnSelectionChangedListener) {
        selectionListeners.remove(listener)
    }

    /** 判断是否中断scrollHorizontallyBy() */
    var shouldInterruptScroll: Boolean = false

    /**
     * Receives the part of a scroll that was not consumed because of clamping; its return value
     * counts as consumed.
     */
    var onNestScrollListener: IOnNestScrollListener? = null

    /** 判断范围是否有效 */
    private fun isRangeValid(range: Pair<Int, Int>) = range.second >= range.first

    /** 判断指定位置是否有效 */
    private fun isValidPosition(position: Int) = position != NO_POSITION

    /** 获取ItemView的Position信息 */
    private fun getViewPosition(view: View): Int {
        // Any view whose params are not RecyclerView.LayoutParams reports NO_POSITION, which
        // callers filter out.
        return (view.layoutParams as? RecyclerView.LayoutParams)?.viewLayoutPosition
            ?: NO_POSITION
    }

    /**
     * 添加并布局view
     * @param startOffset              开始放置的那一头的位移
     * @param index                    插入位置
     * @return view 占用的水平距离（含边距）
     */
    private fun addAndLayoutView(
        view: View, info: ItemLayoutInfo, startOffset: Float, index: Int?
    ): Float {
        // When no index is given, the child list follows screen order from left to right. End
        // layout appends; start layout inserts at 0, so in RTL a higher position becomes an
        // earlier child.
        if (index == null) {
            if (layoutState.layoutDirection == LayoutState.LAYOUT_END) {
                addView(view)
            } else {
                addView(view, 0)
            }
        } else if (index == Int.MAX_VALUE) {
            addView(view)
        } else {
            addView(view, index)
        }

        // Going toward the end, startOffset is the left edge of the item's slot. Example:
        // startOffset 100, startMargin 4, width 40 gives left 104 and right 144. Coordinates are
        // truncated by toInt.
        if (layoutState.layoutDirection == LayoutState.LAYOUT_END) {
            val top = info.topMargin
            val bottom = top + info.height
            val left = startOffset + info.startMargin
            val right = left + info.width

            layoutDecorated(view, left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        } else {
            // 从startOffset向前布局
            val top = info.topMargin
            val bottom = top + info.height
            val right = startOffset - info.startMargin
            val left = right - info.width

            layoutDecorated(view, left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }

        // The caller adds this extent to its running offset, or subtracts it, depending on
        // direction.
        return info.startMargin + info.width + info.endMargin
    }

    /**
     * Detaches every child and lays out all positions in the visible range from the anchor info,
     * then optionally re-adds scrap for predictive animations and recycles what is left. The
     * layout record is updated only on real passes. A null state means it was called from
     * applyLayoutInfo.
     */
    private fun fill(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
        if (orientation != HORIZONTAL) return
        // With no pending info the method returns before detaching, so the current children stay
        // where they are.
        val info = pendingLayoutInfo ?: return
        // Pre-layout positions items with the anchor info rebuilt in onLayoutChildren; if none was
        // built, the pass lays out nothing.
        val anchorLayoutInfo =
            if (layoutState.preLayout) layoutState.preLayoutAnchorInfo ?: return else info

        // Offsets are recomputed before visibleRange and getOffsetOfLayoutInfo read them. The
        // identity check avoids computing the same object twice.
        info.updateOffsetChildHorizontal()
        if (anchorLayoutInfo != info)
            anchorLayoutInfo.updateOffsetChildHorizontal()

        // A null state happens when fill runs from applyLayoutInfo; the manager's own itemCount is
        // used then.
        val rangeItemCount = state?.itemCount ?: itemCount
        var visibleRange = info.visibleRange

        // 预布局时，按上一次预布局的可见范围换算出本次预布局的可见范围
        if (layoutState.preLayout && state != null) {
            val lastPreLayoutVisibleRange = layoutState.preLayoutVisibleRange
            visibleRange = if (lastPreLayoutVisibleRange != null) {
                // Clamping maps, for example, (−1, −1) to (0, −1), which is still invalid. That
                // case falls through to the range of the attached children.
                var postLayoutVisibleRange = clampRange(lastPreLayoutVisibleRange, state)

                // 若该范围无效，使用当前已布局的子视图范围计算
                if (!isRangeValid(postLayoutVisibleRange) && childCount > 0) {
                    val firstPosition = getChildAt(0)?.let { getViewPosition(it) } ?: NO_POSITION
                    val lastPosition =
                        getChildAt(childCount - 1)?.let { getViewPosition(it) } ?: NO_POSITION
                    postLayoutVisibleRange = clampRange(Pair(firstPosition, lastPosition), state)
                }

                // The range built from the old children is passed as the starting range, and the
                // pending info's visibleRange as the range to reach. Each pre-layout position is
                // mapped through the Recycler.
                if (isRangeValid(postLayoutVisibleRange)) {
                    convertPostLayoutVisibleRangeToPreLayout(
                        postLayoutVisibleRange = visibleRange,
                        lastPreLayoutVisibleRange = postLayoutVisibleRange,
                        preLayoutLimitRange = Pair(0, state.itemCount - 1),
                        preLayoutPositionToPostLayoutConverter = { position ->
                            recycler.convertPreLayoutPositionToPostLayout(position)
                        }
                    )
                } else {
                    // invalidRange (0, −1) makes the validity check below fail, so this pre-layout
                    // pass is skipped.
                    AnchorLayoutInfo.invalidRange
                }
            } else {
                AnchorLayoutInfo.invalidRange
            }
        }

        // A range whose end lies before its start also ends the pass before any view is detached.
        if (!isRangeValid(visibleRange)) {
            val invalidRange = visibleRange
            GLog.w(TAG) {
                "[fill] visibleRange is invalid, visibleRange=$invalidRange, state=$state, layoutInfo=$info"
            }
            return
        }

        val startAnchor = visibleRange.first
        // Only the end is clamped to the adapter count; the start comes from the range as it is.
        val endAnchor = visibleRange.second.coerceAtMost(rangeItemCount - 1)
        GTrace.traceBegin("ThumbLineLayoutManager.fillByOffsetHorizontally_detach_views")

        // Children go to scrap so getViewForPosition can hand the same views back. Views that are
        // not reused stay in scrap until the recycleScrap step or the Recycler deals with them.
        detachAndScrapAttachedViews(recycler)

        GTrace.traceEnd()

        // 布局记录只在非预布局时更新
        if (!layoutState.preLayout) {
            // Cleared before the loop so the record lists only views from this pass. anchorView is
            // not cleared here and keeps the last view that matched the anchor.
            layoutRecord.anchorLayoutInfo = null
            layoutRecord.viewsByPosition.clear()
        }

        GTrace.traceBegin("ThumbLineLayoutManager.fillByOffsetHorizontally_layout_decorated")

        // The start edge of startAnchor counts every earlier item at its own horizontal size.
        // Example: horizontal 50 for all, startAnchor 3, offset -20 gives 130. In RTL the same distance is
        // measured from the right edge: 1000 - 130 = 870 for width 1000.
        var startOffset =
            if (!isLayoutRTL) anchorLayoutInfo.getOffsetOfLayoutInfo(startAnchor) + anchorLayoutInfo.offsetChildrenHorizontal
            else width - (anchorLayoutInfo.getOffsetOfLayoutInfo(startAnchor) + anchorLayoutInfo.offsetChildrenHorizontal)

        // startOffset moves one slot per laid-out item: forward in LTR, backward in RTL, where it
        // is the right edge.
        for (position in startAnchor..endAnchor) {
            // A failing position is logged and skipped without advancing startOffset, so the next
            // item takes its slot.
            val view = runCatching { recycler.getViewForPosition(position) }
                .onFailure { error ->
                    GLog.w(TAG) { "[fill] getViewForPosition failed, position=$position, error=$error" }
                }
                .getOrNull() ?: continue

            // Returns a pooled copy, so the stored map entry is never changed by layout.
            val itemLayoutInfo = anchorLayoutInfo.getChildLayoutInfo(position, normalItemLayoutInfo)
            startOffset +=
                if (!isLayoutRTL) addAndLayoutView(view, itemLayoutInfo, startOffset, null)
                else -addAndLayoutView(view, itemLayoutInfo, startOffset, null)

            // 预布局数据会被其他操作影响，所以只有在非预布局的时候更新
            if (!layoutState.preLayout) {
                // Only positions with explicit layout info are recorded; pre-layout uses these to
                // carry their info to new positions.
                if (anchorLayoutInfo.layoutInfoMap.containsKey(position)) {
                    layoutRecord.viewsByPosition[position] = view
                }
                if (anchorLayoutInfo.anchorPosition == position) {
                    layoutRecord.anchorView = view
                }
            }
        }
        GTrace.traceEnd()

        GTrace.traceBegin("ThumbLineLayoutManager.fillByOffsetHorizontally_layout_for_anim")
        // 支持预测动画时，对scrapList中的Item进行布局，使动画有正确的起始坐标
        if ((state != null) && !state.isPreLayout
            && state.willRunPredictiveAnimations() && childCount != 0
            && supportsPredictiveItemAnimations()
        ) {
            // 按 position 查找 view 应插入的子视图下标，找不到时追加到末尾
            val findInsertChildIndex: (Int) -> Int = { position ->
                var insertIndex = Int.MAX_VALUE
                for (index in 0 until childCount) {
                    val childPosition = getChildAt(index)?.let { getViewPosition(it) } ?: continue
                    // "After" means further right on screen: a higher position in LTR, a lower one
                    // in RTL. Example: LTR children at positions 3, 4 and 6 give index 2 for
                    // position 5.
                    val isAfter = if (!isLayoutRTL) childPosition > position else childPosition < position
                    if (isAfter) {
                        insertIndex = index
                        break
                    }
                }
                insertIndex
            }
            // A copy is iterated because adding a scrapped view takes it out of scrapList.
            recycler.scrapList.toList().forEach { viewHolder ->
                val itemAttachedViews = viewHolder.itemView
                // 被标记为移除的项目跳过
                if ((itemAttachedViews.layoutParams as? RecyclerView.LayoutParams)?.isItemRemoved == true) {
                    // Views of removed items are skipped; the item animator handles them.
                    return@forEach
                }
                val position = viewHolder.layoutPosition

                // Computed like the start offset in the main loop. In RTL, layoutDirection is
                // LAYOUT_START here, so the value is the right edge of the slot.
                val itemStartOffset =
                    if (!isLayoutRTL) anchorLayoutInfo.offsetChildrenHorizontal + anchorLayoutInfo.getOffsetOfLayoutInfo(
                        position
                    )
                    else width - (anchorLayoutInfo.offsetChildrenHorizontal + anchorLayoutInfo.getOffsetOfLayoutInfo(
                        position
                    ))
                val itemLayoutInfo =
                    anchorLayoutInfo.getChildLayoutInfo(position, normalItemLayoutInfo)
                addAndLayoutView(
                    itemAttachedViews,
                    itemLayoutInfo,
                    itemStartOffset,
                    findInsertChildIndex(position)
                )
            }
        }
        GTrace.traceEnd()

        GTrace.traceBegin("ThumbLineLayoutManager.fillByOffsetHorizontally_recycle_scrap")

        // 回收剩余的 scrap
        if (layoutState.recycleScrap) {
            // A copy is iterated because removing and recycling changes scrapList.
            recycler.scrapList.toList().forEach { holder ->
                removeAndRecycleView(holder.itemView, recycler)
            }
        }

        GTrace.traceEnd()
        // 仅在非预布局且锚点信息确实被更改时更新布局记录
        if (!layoutState.preLayout && layoutRecord.anchorLayoutInfo != pendingLayoutInfo) {
            layoutRecord.anchorLayoutInfo?.recycle()
            layoutRecord.anchorLayoutInfo = pendingLayoutInfo
            GLog.d(TAG) { "[fill] layoutRecord anchorLayoutInfo updated" }
        }
    }

    /** 对范围进行合法化 */
    private fun clampRange(range: Pair<Int, Int>, state: RecyclerView.State): Pair<Int, Int> {
        // Example: (−1, 20) with 10 items becomes (0, 9).
        return Pair(
            range.first.coerceAtLeast(0), range.second.coerceAtMost(state.itemCount - 1)
        )
    }

    /**
     * 布局子视图，预布局时会先计算预布局使用的锚点信息与可见范围
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Stored so that applyLayoutInfo can run fill later, outside a layout pass.
        this.recycler = recycler
        layoutState.recycleScrap = false
        // Full layouts place items from the left: appending in LTR, inserting at 0 in RTL.
        layoutState.layoutDirection = if (!isLayoutRTL) LayoutState.LAYOUT_END else LayoutState.LAYOUT_START
        layoutState.preLayout = state.isPreLayout

        // Pre-layout picks the position the selection moves to, fetches matching layout info, and
        // rebuilds an anchor info from the last real pass.
        if (state.isPreLayout) {
            val currentPosition = 0 until itemCount
            val newChooseId = if (currentPosition.isEmpty()) {
                NO_POSITION
            } else {
                // Tries the selected view's position, then the anchor view's position, then
                // selection clamped into range; NO_POSITION clamps to 0.
                val tempNewChooseId = selectionView?.let { getViewPosition(it) }
                    ?: layoutRecord.anchorView?.let { getViewPosition(it) }
                    ?: selection.coerceIn(currentPosition)
                // NO_POSITION appears here only when a view's params lacked a position; the
                // clamped selection is used instead.
                if (!isValidPosition(tempNewChooseId)) {
                    selection.coerceIn(currentPosition)
                } else {
                    // Scans forward from the candidate (backward when stackFromEnd) and takes the
                    // first position that still exists after layout. Example: selection 5 is
                    // removed and 6 maps to 5, so 5 is chosen. If nothing maps, it falls back to
                    // the last position, or to 0.
                    var findPosition = if (stackFromEnd) 0 else currentPosition.last
                    val stateRange = 0 until state.itemCount
                    if (!stateRange.isEmpty()) {
                        (if (stackFromEnd) tempNewChooseId downTo 0 else tempNewChooseId until itemCount)
                            .asSequence()
                            .filter { position -> position in stateRange }
                            .map { position -> recycler.convertPreLayoutPositionToPostLayout(position) }
                            .firstOrNull { position -> position != NO_POSITION }
                            ?.let { position -> findPosition = position }
                    }
                    findPosition
                }
            }

            pendingSelection = newChooseId

            // doLayout is false because fill runs later in this same pass; the result only becomes
            // pendingLayoutInfo.
            val preLayoutPendingInfo = anchorLayoutInfoCoordinator?.coordinateLayoutInfo(newChooseId)
            if (preLayoutPendingInfo != null) {
                applyLayoutInfo(doLayout = false, info = preLayoutPendingInfo)
            }

            // Swapped in RTL so that first ≤ last by position, which isRangeValid and the
            // conversion expect.
            layoutState.preLayoutVisibleRange = if (!isLayoutRTL) {
                Pair(findFirstVisibleItemPosition(), findLastVisibleItemPosition())
            } else {
                Pair(findLastVisibleItemPosition(), findFirstVisibleItemPosition())
            }

            // 将上次布局记录的布局信息映射到 view 当前的位置, 用于预布局
            val validLayoutInfoMap = layoutRecord.viewsByPosition.mapNotNull { (position, view) ->
                layoutRecord.anchorLayoutInfo?.layoutInfoMap?.get(position)
                    ?.let { getViewPosition(view) to it }
            }.filter { (position, _) -> position != NO_POSITION }.toMap()
            // A pooled copy of the last real anchor info, with the anchor moved to wherever its
            // view now sits. fill uses it as the pre-layout anchor.
            layoutState.preLayoutAnchorInfo =
                layoutRecord.anchorLayoutInfo?.copy()?.apply {
                    layoutRecord.anchorView?.let { anchorPosition = getViewPosition(it) }
                    layoutInfoMap = validLayoutInfoMap
                }
        }

        GTrace.traceBegin("ThumbLineLayoutManager.onLayoutChildren")
        fill(recycler, state)
        GTrace.traceEnd()

        // Clears preLayout and the pre-layout range and anchor info, so that a following
        // applyLayoutInfo or scroll runs as a normal pass.
        layoutState.reset()
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)

        // Cleared before dispatch so that a reentrant layout cannot dispatch the same pending
        // value twice.
        if (isValidPosition(pendingSelection)) {
            val position = pendingSelection
            pendingSelection = NO_POSITION
            updateAndDispatchSelection(
                position, force = true, reason = "pendingSelection"
            )
        }
    }

    /**
     * 更新[selection]等状态信息，并通知选中项变化的监听
     * [force]为true时，即使选中项未变化也会更新
     */
    private fun updateAndDispatchSelection(position: Int, force: Boolean, reason: String) {
        // The view is looked up first so a change of view alone counts as a change. NO_POSITION is
        // rejected before anything is updated.
        val view = findViewByPosition(position)
        if (!isValidPosition(position)) {
            if (GProperty.DEBUG_EXIF_THUMB) {
                GLog.i(TAG) { "[updateAndDispatchSelectionChanged]skip update selection changed , cause new selection is not valid." }
            }
            return
        }
        // If the position is unchanged but a different view now holds it, listeners are still
        // notified.
        if (!force && position == selection && view == selectionView) {
            GLog.i(TAG) {
                StringBuilder().append("[updateAndDispatchSelectionChanged]")
                        .append("skip update selection changed , cause not force update & selection not changed & selection view not changed.")
                        .append("selection=[").append(selection).append(" --> ").append(position)
                        .append("], ").append("selectionView=[").append(selectionView)
                        .append(" --> ").append(view).append("], ").toString()
            }
            return
        }

        if (GProperty.DEBUG_EXIF_THUMB) {
            GLog.i(TAG) {
                StringBuilder().append("[updateAndDispatchSelectionChanged]").append(" ")
                        .append("selection=[$selection --> $position]").append(", ")
                        .append("selectionView=[${selectionView} --> ${view}], ")
                        .append("isForceUpdate=$force").append(", ")
                        .append("isSelectionLocked=$isSelectionLocked").append(", ")
                        .append("reason=$reason").toString()
            }
        }
        // Updated before listeners run, so getSelection inside a callback already returns the new
        // value.
        selection = position
        selectionView = view
        GTrace.trace("updateAndDispatchSelectionChanged") {
            // A copy is iterated so listeners can add or remove listeners while being called.
            selectionListeners.toList().forEach { el ->
                el.onSelectionChanged(position)
            }
        }
    }

    /**
     * 更新布局信息。<br>
     * 以当前的子项布局信息、锚点位置与锚点到RecyclerView中心的偏移调用[updater]，并应用其返回的布局信息。
     */
    fun updateLayoutInfo(
        doLayout: Boolean = true,
        updater: (
            curLayoutInfoMap: Map<Int, ItemLayoutInfo>?, anchorPosition: Int?, anchorOffsetToRV: Int?
        ) -> AnchorLayoutInfo
    ) {
        // All three arguments are null when no layout info has been applied yet.
        val curLayoutInfoMap = pendingLayoutInfo?.layoutInfoMap
        val anchorPosition = pendingLayoutInfo?.anchorPosition
        val anchorOffsetToRVCenter = pendingLayoutInfo?.anchorOffsetToRVCenter
        applyLayoutInfo(doLayout, updater(curLayoutInfoMap, anchorPosition, anchorOffsetToRVCenter))
    }

    /**
     * Stores the info and attaches the property getter; it relays out at once only when allowed.
     */
    private fun applyLayoutInfo(doLayout: Boolean, info: AnchorLayoutInfo?) {
        pendingLayoutInfo = info
        info?.layoutPropertyGetter = layoutPropertyGetter

        // 仅在没有待处理的 adapter 更新时立即重新布局
        if (doLayout && !recyclerViewProxy.hasPendingAdapterUpdates() && this::recycler.isInitialized) {
            layoutState.recycleScrap = true
            layoutState.layoutDirection = if (!isLayoutRTL) LayoutState.LAYOUT_END else LayoutState.LAYOUT_START
            GTrace.traceBegin("ThumbLineLayoutManager.layout")
            fill(recycler, null)
            GTrace.traceEnd()
            layoutState.reset()
        }
    }

    /**
     * 当前锚点item的位置
     */
    val anchorPosition: Int?
        get() = pendingLayoutInfo?.anchorPosition

    /**
     * 获取缩略图中指定位置Item的布局信息
     */
    fun getChildLayoutInfo(position: Int) =
        pendingLayoutInfo?.getChildLayoutInfo(position, normalItemLayoutInfo) ?: normalItemLayoutInfo

    /**
     * 获取缩略图中指定了布局信息的Item的布局信息Map
     * @return null意味着当前没有布局信息
     */
    val layoutInfoMapping
        get() = pendingLayoutInfo?.layoutInfoMap

    /**
     * 获取指定位置Item中心与RecyclerView中心的偏移
     * @param position Item的位置
     */
    fun getOffsetToRVCenter(position: Int): Int {
        // A positive result means the item's centre lies toward the end side of the centre.
        // Example: width 1000 and an LTR child at 400–500 gives 450 − 500 = −50.
        val realChild = findViewByPosition(position)
        return if (realChild != null) {
            if (isLayoutRTL) {
                width / 2 - (realChild.left + realChild.right) / 2
            } else {
                (realChild.left + realChild.right) / 2 - (width / 2)
            }
        } else {
            // For a detached item the centre is derived from the slot math: slot start plus
            // startMargin plus half the width, minus half the view width. It is 0 when no info
            // exists.
            pendingLayoutInfo?.let { info ->
                val childLayoutInfo = info.getChildLayoutInfo(position, normalItemLayoutInfo)
                val f =
                    info.getOffsetOfLayoutInfo(position) + info.offsetChildrenHorizontal + childLayoutInfo.startMargin + childLayoutInfo.width / 2 - width / 2f
                f.toInt()
            } ?: 0
        }
    }

    /** 获取当前在UI正中间的Item位置信息 */
    val positionOfCenterView: Int
        get() {
            if (isSelectionLocked) return selection
            val x = width / 2f
            val y = (height - paddingTop - paddingBottom) / 2f
            // NO_POSITION is returned when nothing lies under the centre point, such as a margin
            // gap between items.
            val estimatePosition = recyclerViewProxy.findChildViewUnder(x, y)
                ?.let { childView -> getPosition(childView) } ?: return NO_POSITION
            return estimatePosition.coerceAtMost(itemCount - 1)
        }

    /**
     * 判断指定Position的Item是否在显示范围内
     * @param position Item在Adapter中的位置
     */
    internal fun isItemVisible(position: Int) = findFirstVisibleItemPosition().let { first ->
        position <= findLastVisibleItemPosition() && first <= position
    }

    /**
     * 设置选中项
     * */
    fun setSelection(position: Int) {
        // Not forced, so it does nothing when both the position and its view are unchanged.
        this.updateAndDispatchSelection(
            position, force = false, reason = "setSelection"
        )
    }

    fun requestUpdateSelection() {
        updateAndDispatchSelection(
            positionOfCenterView,
            force = false,
            reason = "requestUpdateSelection"
        )
    }

    /**
     * 横向滚动：回收滑出范围的 view，并填充滑入范围的 view
     */
    override fun scrollHorizontallyBy(
        distance: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State
    ): Int {
        // Stored for later applyLayoutInfo calls. When interrupted, the whole distance is reported
        // as consumed without moving any views.
        this.recycler = recycler
        if (shouldInterruptScroll) return distance
        val info = pendingLayoutInfo ?: return 0
        GTrace.traceBegin("ThumbLineLayoutManager.scrollHorizontallyBy")

        layoutState.recycleScrap = true
        // Chosen by the sign of distance alone: a positive distance fills on the right, whatever
        // the layout direction.
        layoutState.layoutDirection = if (distance > 0) LayoutState.LAYOUT_END else LayoutState.LAYOUT_START

        // Clamps the scroll so the border item cannot pass the centre. Example in LTR: width 1000,
        // item 0 centred at 460, distance −100. overDistance is −40 and d is 60, so dy becomes −40
        // and item 0 stops exactly at the centre.
        var dy = if (distance != 0) {
            val needMoveToEnd = (distance > 0) == isLayoutRTL
            val needCheckViewEnd = if (!isLayoutRTL) needMoveToEnd else !needMoveToEnd
            val itemCount = state.itemCount
            // While the selection is locked, the selected item is the border in both directions.
            // With no items, the coercion gives NO_POSITION and the scroll is not clamped.
            val borderItemIndex = (if (isSelectionLocked) {
                selection
            } else {
                if (needMoveToEnd) 0 else (itemCount - 1)
            }).coerceAtMost(itemCount - 1)

            if (isValidPosition(borderItemIndex)) {
                val borderView = findViewByPosition(borderItemIndex)
                // If the border item is not attached, the full distance is allowed.
                if (borderView != null) {
                    val x1 = when (alignMode) {
                        AlignMode.ItemCenter -> (borderView.right + borderView.left) / 2
                        AlignMode.ItemSizeRange -> {
                            if (needCheckViewEnd) borderView.left else borderView.right
                        }
                    }
                    val x2 = width / 2

                    val overDistance = x1 - x2
                    if (needCheckViewEnd) {
                        if (overDistance >= 0) 0 else {
                            val d = overDistance - distance
                            if (d < 0) distance else d + distance
                        }
                    } else {
                        if (overDistance <= 0) 0 else {
                            val d = overDistance - distance
                            if (d > 0) distance else d + distance
                        }
                    }
                } else distance
            } else distance
        } else 0

        // The anchor offset is moved against dy in LTR and with it in RTL, and the child offset is
        // recomputed. The stored layout then matches the children after offsetChildren(−dy).
        if (!isLayoutRTL) {
            info.anchorOffsetToRVCenter -= dy
        } else {
            info.anchorOffsetToRVCenter += dy
        }

        info.updateOffsetChildHorizontal()

        // Views that will be fully off-screen after the shift are recycled, scanning inward from
        // the edge that is leaving. Example: dy 30 and a child ending at 20 gives 20 − 30 ≤ 0, so
        // it is removed. Views are collected first so child indices do not shift while scanning.
        if (dy != 0) {
            // 回收滑出范围的 view
            val outOfBoundDetachedList = mutableListOf<View>()
            if (layoutState.layoutDirection == LayoutState.LAYOUT_END) {
                for (i in 0 until childCount) {
                    val child = getChildAt(i) ?: continue
                    if (0 < orientationHelper.getDecoratedEnd(child) - dy) break
                    outOfBoundDetachedList.add(child)
                }
            } else {
                for (i in childCount - 1 downTo 0) {
                    val child = getChildAt(i) ?: continue
                    if (orientationHelper.getDecoratedStart(child) - dy < width) break
                    outOfBoundDetachedList.add(child)
                }
            }
            outOfBoundDetachedList.forEach { view -> removeAndRecycleView(view, recycler) }
        }

        val viewOffset = recyclerViewProxy.overScrollX

        // 需要补充布局的距离，包含 over scroll 的距离
        val fillDistance = abs(dy) + abs(viewOffset)
        if (fillDistance != 0) {
            run fillGap@{
                val itemCount = state.itemCount
                var position: Int
                var layoutOffset: Float
                var remainingDistance: Int
                // The fill starts past the last child's end plus its endMargin. Example: width
                // 1000, edge 1010, fillDistance 50 gives remainingDistance 40. Items are laid out
                // before the shift and then move with the others.
                if (layoutState.layoutDirection == LayoutState.LAYOUT_END) {
                    val lastView = getChildAt(childCount - 1) ?: return@fillGap
                    layoutOffset = orientationHelper.getDecoratedEnd(lastView) +
                        info.getChildLayoutInfo(getViewPosition(lastView), normalItemLayoutInfo).endMargin
                    if (layoutOffset - fillDistance > width) return@fillGap
                    val lastPosition = getPosition(lastView)
                    position = if (!isLayoutRTL) lastPosition + layoutState.layoutDirection
                    else lastPosition - layoutState.layoutDirection
                    if (position >= itemCount) return@fillGap
                    remainingDistance = fillDistance - (layoutOffset.toInt() - width)
                } else {
                    // At the start side, the fill starts before the first child's start minus its
                    // startMargin. Example: an edge at −10 and fillDistance 50 gives
                    // remainingDistance 40.
                    val firstView = getChildAt(0) ?: return@fillGap
                    layoutOffset = orientationHelper.getDecoratedStart(firstView) -
                        info.getChildLayoutInfo(getViewPosition(firstView), normalItemLayoutInfo).startMargin
                    if (fillDistance + layoutOffset < 0f) return@fillGap
                    val firstPosition = getPosition(firstView)
                    position = if (!isLayoutRTL) firstPosition + layoutState.layoutDirection
                    else firstPosition - layoutState.layoutDirection
                    if (position < 0) return@fillGap
                    remainingDistance = fillDistance + layoutOffset.toInt()
                }
                // Each new slot uses up its full horizontal extent; the loop stops at either end
                // of the adapter.
                while (remainingDistance > 0 && position >= 0 && position < itemCount) {
                    val itemLayoutInfo = info.getChildLayoutInfo(position, normalItemLayoutInfo)
                    val view = recycler.getViewForPosition(position)

                    layoutOffset += addAndLayoutView(
                        view, itemLayoutInfo, layoutOffset, null
                    ) * layoutState.layoutDirection

                    if (!isLayoutRTL) {
                        position += layoutState.layoutDirection
                    } else {
                        position -= layoutState.layoutDirection
                    }
                    remainingDistance -= itemLayoutInfo.horizontal.toInt()
                }
            }
        }

        // All children move together after the gap is filled, so new views get the same shift.
        orientationHelper.offsetChildren(-dy)
        layoutState.reset()

        // 滑动被限制时，把剩余的滑动量交给嵌套滑动监听处理
        if (dy != distance) {
            dy += (onNestScrollListener?.onNestScroll(distance - dy) ?: 0)
        }

        // 处理选中
        if (dy != 0) {
            // Runs after the shift, so the item under the centre reflects the new positions.
            updateAndDispatchSelection(positionOfCenterView, force = false, reason = "scrollHorizontallyBy")
        }
        GTrace.traceEnd()
        return dy
    }

    /**
     * 嵌套滑动的监听
     */
    fun interface IOnNestScrollListener {
        /**
         * 剩余滑动距离的通知
         * @param remainingDistance 剩余的距离
         */
        fun onNestScroll(remainingDistance: Int): Int
    }

    /**
     * 选中项变化的监听
     */
    fun interface IOnSelectionChangedListener {
        /**
         * 选中项变化时回调
         * @param selection 新的选中位置
         */
        fun onSelectionChanged(selection: Int)
    }

    /**
     * Called only during pre-layout, with the new selection chosen there or NO_POSITION when the
     * adapter is empty.
     */
    fun interface IAnchorLayoutInfoCoordinator {
        fun coordinateLayoutInfo(newChooseItem: Int): AnchorLayoutInfo?
    }

    /**
     * 单次布局过程中的状态
     */
    class LayoutState {
        /** 布局结束后是否回收剩余的 scrap */
        var recycleScrap = false

        /** 当前是否为预布局 */
        var preLayout = false

        /** 预布局时记录的可见项范围 */
        var preLayoutVisibleRange: Pair<Int, Int>? = null

        /** 预布局使用的锚点布局信息 */
        var preLayoutAnchorInfo: AnchorLayoutInfo? = null

        /**
         * +1 or −1. fill and scroll also use it as a multiplier for offsets and position steps.
         */
        var layoutDirection = LAYOUT_END

        /**
         * Returns every field to its default; called after each fill pass and each scroll.
         */
        fun reset() {
            recycleScrap = false
            preLayout = false
            preLayoutVisibleRange = null
            preLayoutAnchorInfo = null
            layoutDirection = LAYOUT_END
        }

        companion object {
            const val LAYOUT_START = -1
            const val LAYOUT_END = 1
        }
    }

    /**
     * 缩略图布局信息，获取的布局属性信息。
     */
    interface ILayoutPropertyGetter {
        val normalItemLayoutInfo: ItemLayoutInfo

        /**
         * visibleRange uses it as the base when the anchor is off-screen; NO_POSITION disables
         * that fallback.
         */
        val selection: Int

        /**
         * 当前缩略图的宽度
         */
        val width: Int

        /**
         * 当前缩略图Adapter中元素的总数
         */
        val itemCount: Int
    }

    /**
     * Reads the manager on every access, so values are never stale.
     */
    class ManagerLayoutPropertyGetter(private val layoutManager: ThumbLineLayoutManager) :
        ILayoutPropertyGetter {

        override val normalItemLayoutInfo: ItemLayoutInfo
            get() = layoutManager.normalItemLayoutInfo

        override val selection: Int
            get() = layoutManager.getSelection()

        override val width: Int
            get() = layoutManager.width

        override val itemCount: Int
            get() = layoutManager.itemCount

    }

    /**
     * 缩略图中Item的布局信息
     *
     * */
    class ItemLayoutInfo : IReuse<ItemLayoutInfo> {
        companion object {
            /**
             * Keeps at most three released instances; more releases are dropped.
             */
            private val pool = Pools.SimplePool<ItemLayoutInfo>(3)

            /**
             * With a source it returns a copy, which itself comes from the pool or is new. Without
             * one it returns a reset pooled instance or a fresh one.
             */
            fun obtain(other: ItemLayoutInfo? = null): ItemLayoutInfo {
                return other?.copy() ?: pool.acquire()?.apply { reset() } ?: ItemLayoutInfo()
            }
        }

        /** 宽度 */
        var width = 0f

        /** 高度 */
        var height = 0f

        /** 上边距 */
        var topMargin = 0f

        /** 下边距 */
        var bottomMargin = 0f

        /** 起始边距 */
        var startMargin = 0f

        /** 结尾边距 */
        var endMargin = 0f

        /**
         * Measured from the item's left edge, without margins.
         */
        val center: Float
            get() = width / 2f

        /**
         * The full slot width used for every offset sum and every step in the fill.
         */
        val horizontal: Float
            get() = width + startMargin + endMargin

        val vertical: Float
            get() = height + topMargin + bottomMargin

        /**
         * androidx SimplePool throws when the same instance is released twice; the instance must
         * not be used after release.
         */
        override fun recycle() {
            pool.release(this)
        }

        override fun reset() {
            width = 0f
            height = 0f
            topMargin = 0f
            bottomMargin = 0f
            startMargin = 0f
            endMargin = 0f
        }

        /**
         * Uses the no-argument obtain, so the target is reset or new before the fields are copied.
         */
        override fun copy(): ItemLayoutInfo {
            val target = obtain()
            target.width = width
            target.height = height
            target.topMargin = topMargin
            target.bottomMargin = bottomMargin
            target.startMargin = startMargin
            target.endMargin = endMargin
            return target
        }
    }

    /**
     * 最近一次非预布局时的布局记录，在 [fill] 中更新
     */
    class LayoutRecord {
        /**
         * 最近一次布局使用的锚点布局信息
         */
        var anchorLayoutInfo: AnchorLayoutInfo? = null

        /** 已布局且指定了布局信息的 View, 以位置为键 */
        var viewsByPosition = mutableMapOf<Int, View>()

        /** 锚点位置的 view */
        var anchorView: View? = null
    }

    /**
     * 以锚点为基准的布局信息
     * @param layoutInfoMap 指定了布局信息的元素
     * @param anchorPosition 锚点元素的位置
     * @param anchorOffsetToRVCenter 锚点元素到RecyclerView中心的偏移
     */
    class AnchorLayoutInfo private constructor(
        var layoutInfoMap: Map<Int, ItemLayoutInfo>,
        var anchorPosition: Int,
        var anchorOffsetToRVCenter: Int
    ) : IReuse<AnchorLayoutInfo> {
        /**
         * The x coordinate where item 0's slot starts, in LTR terms. updateOffsetChildHorizontal
         * writes it and fill reads it for every slot.
         */
        var offsetChildrenHorizontal = 0

        /**
         * Set by applyLayoutInfo. While it is null, offsets compute as 0 and visibleRange becomes
         * (anchor, anchor).
         */
        internal var layoutPropertyGetter: ILayoutPropertyGetter? = null

        companion object {
            /**
             * The end lies before the start, so isRangeValid rejects it.
             */
            val invalidRange: Pair<Int, Int>
                get() = Pair(0, -1)

            fun obtain(from: AnchorLayoutInfo): AnchorLayoutInfo {
                return from.copy()
            }

            /**
             * A pooled instance keeps a reference to the given map rather than a copy, so copies
             * share one map.
             */
            fun obtain(
                layoutInfoMap: Map<Int, ItemLayoutInfo>, anchorPosition: Int, anchorOffsetToRVCenter: Int
            ): AnchorLayoutInfo {
                return pool.acquire()?.apply {
                    this.layoutInfoMap = layoutInfoMap
                    this.anchorPosition = anchorPosition
                    this.anchorOffsetToRVCenter = anchorOffsetToRVCenter
                } ?: AnchorLayoutInfo(layoutInfoMap, anchorPosition, anchorOffsetToRVCenter)
            }

            private val pool = Pools.SimplePool<AnchorLayoutInfo>(3)
        }


        /**
         * 获取指定位置Item的布局信息
         *
         * @param position
         * @return
         */
        fun getChildLayoutInfo(position: Int, defaultLayoutInfo: ItemLayoutInfo): ItemLayoutInfo {
            // Always returns a pooled or new copy, so callers may change it without touching the
            // stored map.
            val info = layoutInfoMap[position]
            return ItemLayoutInfo.obtain(info ?: defaultLayoutInfo)
        }

        /**
         * 获取指定位置Item之前所有Item的水平距离之和
         *
         * @param position
         * @return 相对于第一个Item起始位置的偏移
         */
        fun getOffsetOfLayoutInfo(position: Int): Float {
            // Sums the slots before position: explicit entries with a lower key, plus the normal
            // slot for the rest. Example: normal 50, entries {1: 80, 2: 80}, position 4 gives 160
            // + 2 × 50 = 260.
            return layoutPropertyGetter?.let {
                val validLayoutInfos = layoutInfoMap.filterKeys { key -> key < position }
                val mayAbsentPosition =
                    (position - validLayoutInfos.size).coerceAtLeast(0)
                var offset =
                    it.normalItemLayoutInfo.horizontal * mayAbsentPosition
                validLayoutInfos.values.forEach { info ->
                    offset += info.horizontal
                }
                offset
            } ?: run {
                GLog.e(TAG) { "[getOffsetOfLayoutInfo], layoutPropertyGetter should not be null" }
                0f
            }
        }

        override fun recycle() {
            pool.release(this)
        }

        override fun reset() {
            layoutInfoMap = emptyMap()
            anchorPosition = NO_POSITION
            anchorOffsetToRVCenter = 0
            layoutPropertyGetter = null
            offsetChildrenHorizontal = 0
        }

        /**
         * Prints only the width of each entry; fill uses this in its log message.
         */
        override fun toString(): String {
            val builder = StringBuilder(
                "anchorPosition:$anchorPosition, anchorOffsetToRVCenter:$anchorOffsetToRVCenter, layoutInfoMap: "
            )
            for ((key, value) in layoutInfoMap) {
                builder.append("[position:$key, width:${value.width}];")
            }
            return builder.toString()
        }

        /**  根据记录的锚点计算子视图的水平偏移量 */
        fun updateOffsetChildHorizontal(): Int {
            // Solves for the start of item 0's slot so the anchor's centre sits
            // anchorOffsetToRVCenter from the view centre. Example: slot 5+40+5, anchor 10, offset
            // 0, width 1000. The anchor centre is 520, minus is 25, and the result is −25, so item
            // 10 spans 480–520 with its centre at 500.
            return layoutPropertyGetter?.let {
                val childLayoutinfo =
                    getChildLayoutInfo(anchorPosition, it.normalItemLayoutInfo)
                val offsetOfLayoutInfo = getOffsetOfLayoutInfo(anchorPosition)
                val anchorCenter = childLayoutinfo.width / 2 + offsetOfLayoutInfo
                val minus = childLayoutinfo.startMargin + anchorCenter - anchorOffsetToRVCenter - it.width / 2
                offsetChildrenHorizontal = -minus.toInt()
                offsetChildrenHorizontal
            } ?: run {
                GLog.e(TAG) { "[updateOffsetChildHorizontal], layoutPropertyGetter should not be null" }
                0
            }
        }

        /**
         * 根据当前偏移计算可见范围, 包含边缘值
         */
        val visibleRange: Pair<Int, Int>
            get() {
                // Starts at the anchor, or at the selection when the anchor's slot is fully
                // off-screen. It then walks outward, one slot at a time, until each side passes
                // its edge. Example: slot 50, offset −25, base 10, width 1000 gives (0, 20),
                // including the partly visible edge items.
                GTrace.traceBegin("ThumbLineLayoutManager.getVisibleRange")
                val itemPropertyGetter = layoutPropertyGetter
                var base: Int
                if (itemPropertyGetter != null) {
                    base = anchorPosition
                    val baseOffset = getOffsetOfLayoutInfo(base) + offsetChildrenHorizontal
                    val baseChildLayoutInfo =
                        getChildLayoutInfo(base, itemPropertyGetter.normalItemLayoutInfo)
                    // 锚点不在可见区域时, 以 selection 为准
                    if (baseOffset + baseChildLayoutInfo.horizontal <= 0 || baseOffset >= itemPropertyGetter.width) {
                        if (itemPropertyGetter.selection != NO_POSITION) {
                            base = itemPropertyGetter.selection
                        }
                    }
                } else {
                    GLog.e(TAG) { "[getVisibleRange], layoutPropertyGetter is null, use anchorPosition as base" }
                    base = anchorPosition
                }

                val returnValue = if (itemPropertyGetter != null) {
                    var startOffset =
                        getOffsetOfLayoutInfo(base) + offsetChildrenHorizontal // base 的起始位置
                    val baseChildLayoutInfo =
                        getChildLayoutInfo(base, itemPropertyGetter.normalItemLayoutInfo)
                    var endOffset = startOffset + baseChildLayoutInfo.horizontal
                    var startIndex = base
                    var endIndex = base
                    val maxEndOffset = itemPropertyGetter.width.toFloat()
                    // An offset of exactly 0 subtracts one more slot without moving the index,
                    // which ends the loop. An item ending exactly at 0 is therefore left out.
                    while (startOffset >= 0 && startIndex > 0) {
                        if (startOffset > 0) --startIndex
                        startOffset -= getChildLayoutInfo(
                            startIndex, itemPropertyGetter.normalItemLayoutInfo
                        ).horizontal.toInt()
                    }
                    // The right walk mirrors the left: an offset exactly at the width stops
                    // without adding the next item.
                    while (endOffset <= maxEndOffset && endIndex < itemPropertyGetter.itemCount - 1) {
                        if (endOffset < maxEndOffset) ++endIndex
                        endOffset += getChildLayoutInfo(
                            endIndex, itemPropertyGetter.normalItemLayoutInfo
                        ).horizontal.toInt()
                    }
                    val last = itemPropertyGetter.itemCount - 1
                    Pair(
                        first = startIndex.coerceAtMost(last),
                        second = endIndex.coerceAtMost(last)
                    )
                } else {
                    GLog.e(TAG) {
                        "[getVisibleRange], layoutPropertyGetter should not be null"
                    }
                    Pair(base, base)
                }
                GTrace.traceEnd()
                return returnValue
            }

        /**
         * The copy shares the map and the property getter. offsetChildrenHorizontal is not copied;
         * fill recomputes it before use.
         */
        override fun copy(): AnchorLayoutInfo {
            val copy = obtain(
                layoutInfoMap, anchorPosition, anchorOffsetToRVCenter
            )
            copy.layoutPropertyGetter = layoutPropertyGetter
            return copy
        }
    }

    /**
     * hasPendingAdapterUpdates gates immediate relayout in applyLayoutInfo. findChildViewUnder
     * locates the centre item, and overScrollX widens the scroll fill.
     */
    interface IRecyclerViewProxy {
        /** 当前RecyclerView的OverScroll值 */
        val overScrollX: Int

        /** 是否有待处理的Adapter更新 */
        fun hasPendingAdapterUpdates(): Boolean

        /** 查找指定坐标下的RecyclerView的ChildView */
        fun findChildViewUnder(dx: Float, dy: Float): View?
    }

}
