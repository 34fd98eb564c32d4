/*
 * Picks a focus-mapping rule for a switch between two timeline tab layouts, then hands both the
 * focus lookup and the scroll sync to that rule. The outer class sorts each side by its layouter
 * config type and builds a new strategy on every call. Nothing carries over between findFocusIndex
 * and syncPosition except the index pair the caller passes back. Each strategy's findFocusIndex
 * returns a (fromIndex, toIndex) pair, with -1 meaning no match, and syncPosition uses that pair
 * to scroll the target. Shared companion helpers pick a fallback anchor item, align the target row
 * with the source row and update year-node covers; the timestamp base class matches items by date
 * taken.
 */
package com.oplus.gallery.timelinepage.strategy

import android.graphics.Rect
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.ISwitchFocusStrategy
import com.oplus.gallery.business_lib.timeline.presentation.NullSwitchFocusStrategy
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.binarySearch
import com.oplus.gallery.timelinepage.presentation.PickedDayPresentation
import kotlin.math.abs
import kotlin.math.sign

/**
 * TimelineTab交换焦点的策略
 */
internal class TimelineTabSwitchFocusStrategy(private val viewModel: TimelineViewModel) : ISwitchFocusStrategy {

    /**
     * Cases are tried in order and the first matching pair wins. A pair not listed, such as
     * PICKED_DAY to PICKED_DAY or any unknown type, gets NullSwitchFocusStrategy. Types are read
     * from layouter.config.type here, while the strategies themselves test presentation.type.
     */
    private fun select(from: BasePresentation<*>, to: BasePresentation<*>): ISwitchFocusStrategy {
        val fromType: String = from.layouter.config.type
        val toType: String = to.layouter.config.type

        // groupA holds the plain timeline layouts, whose strategy reuses one index on both sides;
        // groupB holds the picked year and month layouts.
        val groupA = listOf(
            "YEAR",
            "MONTH",
            "DAY",
            "DAY_M"
        )
        val groupB = listOf(
            "PICKED_YEAR",
            "PICKED_MONTH"
        )

        return when {
            (fromType in groupA && toType in groupA) ->
                SameIndexSwitchFocusStrategy()
            (fromType in groupB && toType in groupB) ->
                YearNodeSwitchFocusStrategy()
            (fromType == "PICKED_DAY" && toType in groupA) ->
                PickedDayToMyPhotoStrategy(viewModel)
            (fromType in groupA && toType == "PICKED_DAY") ->
                MyPhotoToPickedDayStrategy(viewModel)
            (fromType in groupB &&
                    toType == "PICKED_DAY") ->
                PickedYearMonthToPickedDayStrategy(viewModel)
            (fromType in groupB && toType in groupA) ->
                PickedYearMonthToMyPhotoStrategy(viewModel)
            ((fromType == "PICKED_DAY" || fromType in groupA) &&
                    toType in groupB) -> PickedDayOrMyPhotoToPickedYearMonthStrategy(viewModel)
            else -> NullSwitchFocusStrategy()
        }
    }

    /**
     * A strategy is selected here and selected again in syncPosition, so both calls must receive
     * the same from/to pair to reach the same rule.
     */
    override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> =
        select(from, to).findFocusIndex(index, from, to)

    override fun syncPosition(
        fromPresentation: BasePresentation<*>,
        fromIndex: Int,
        toPresentation: BasePresentation<*>,
        toIndex: Int
    ) = select(fromPresentation, toPresentation)
        .syncPosition(fromPresentation, fromIndex, toPresentation, toIndex)

    companion object {
        /**
         * 滚动到顶(或底)时取顶(或底)的条目作为锚点数据，PICKED_YEAR 取首(或末)节点的封面
         * 以上条件不满足时将取中心条目作为锚点数据
         */
        private fun findFocusItem(from: BasePresentation<*>): Int {
            // For PICKED_YEAR, the anchor at either scroll end is the cover of the first or last
            // time node, or -1 when there is no such node.
            val fromCoverIndex = if (from.type == "PICKED_YEAR") {
                when {
                    from.layouter.isInTop -> from.timelineInfo.getFirstTimeNodesOrNull()?.coverIndex ?: -1
                    from.layouter.isInBottom -> from.timelineInfo.getLastTimeNodesOrNull()?.coverIndex ?: -1
                    else -> -1
                }
            } else {
                when {
                    from.layouter.isInTop -> from.layouter.topItemIndex()
                    from.layouter.isInBottom -> from.layouter.bottomItemIndex()
                    else -> -1
                }
            }
            // Any -1 from the branches above, including a node whose coverIndex is -1, falls back
            // to the item at the viewport center.
            return if (fromCoverIndex != -1) {
                fromCoverIndex
            } else {
                from.layouter.centerItemIndex()
            }
        }

        /**
         * 同向滑入，两frame同一行的行头位置相同
         */
        private fun syncScrollPosition(
            fromIndex: Int,
            toIndex: Int,
            fromPresentation: BasePresentation<*>,
            toPresentation: BasePresentation<*>
        ) {
            // A -1 target leaves the target untouched. fromIndex is not checked here, so callers
            // filter it when they need to.
            if (toIndex != -1) {
                // 年节点按整项对齐
                if (toPresentation.type == "PICKED_YEAR" &&
                    toPresentation.layoutConfig.isSingleColumn
                ) {
                    // A single-column PICKED_YEAR list is aligned by centering the whole item
                    // rather than by row offset.
                    toPresentation.layouter.scrollItemToCenter(toIndex)
                } else {
                    val fromRect = Rect()
                    fromPresentation.layouter.rectOfItem(fromIndex, fromRect, true)
                    val toRect = Rect()
                    toPresentation.layouter.rectOfItem(toIndex, toRect)
                    // alignTop is the on-screen top the target row should get. It is the source
                    // row's top, but no lower than the point where the row still fits above the
                    // bottom padding and never above the top padding. Example: viewHeight 2000,
                    // paddingBottom 100 and row height 300 with source top 1800 give min(1800,
                    // 1600) = 1600; with paddingTop 200 and source top 50 the result is 200.
                    val alignTop = minOf(
                        fromRect.top,
                        toPresentation.layouter.viewHeight -
                                toPresentation.layouter.paddingBottom - toRect.height()
                    ).coerceAtLeast(toPresentation.layouter.paddingTop)
                    val continueScroll = toPresentation.layouter.run {
                        when {
                            // A target within one slot of the content start snaps to the scroll
                            // start. A target whose bottom lies within one slot of scrollLimit
                            // plus viewHeight snaps to the scroll limit. Both cases skip the
                            // aligned scroll below.
                            toRect.top <= slotHeight() -> {
                                scrollTo(scrollStart())
                                false
                            }
                            toRect.bottom >= scrollLimit() + viewHeight - slotHeight() -> {
                                scrollTo(scrollLimit())
                                false
                            }
                            else -> {
                                true
                            }
                        }
                    }
                    // Scrolling to toRect.top - alignTop puts the target row's top at alignTop,
                    // matching the source row's screen position.
                    if (continueScroll) {
                        toPresentation.layouter.scrollTo(toRect.top - alignTop)
                    }
                }
            }
        }

        /**
         * 更新年节点封面
         */
        private fun updateYearNodeCoverIfNeed(to: BasePresentation<*>, index: Int) {
            // Only PICKED_YEAR targets with a valid index are touched. The item becomes the cover
            // of the node that holds it, and that node becomes the focus node; a null node only
            // skips the cover update.
            if (to.type == "PICKED_YEAR" && index != -1) {
                val timeNodeIndex = to.layouter.nodeIndexOfItem(index)
                val node = to.timelineInfo.getTimeNode(timeNodeIndex)
                node?.coverIndex = index
                to.timelineInfo.focusNodeIndex = timeNodeIndex
            }
        }
    }

    /**
     * Base for strategies that match items across layouts by date taken when no direct index or
     * path match exists.
     */
    internal abstract class TimestampFocusStrategyBase(private val viewModel: TimelineViewModel) :
        ISwitchFocusStrategy {
        /**
         * A missing item reads as 0L instead of failing, so it still takes part in the distance
         * comparisons.
         */
        fun getItemTimestamp(presentation: BasePresentation<*>, index: Int): Long {
            return viewModel.getMediaItemByIndex(presentation.type, index)?.dateTakenInMs ?: 0L
        }

        /**
         * 根据时间戳找到距离最近的条目 index
         */
        fun findNearestItemIndex(to: BasePresentation<*>, targetTimestamp: Long): Int {
            // Searches only inside the time node nearest to the target timestamp; with no such
            // node the result is -1.
            val node = to.timelineInfo.getNearestTimeNode(targetTimestamp) ?: run {
                return -1
            }
            // descending is the sign of the last timestamp minus the first: 1 for ascending dates,
            // -1 for descending dates and 0 when both ends are equal. Multiplying each comparison
            // by it lets one binary search serve either sort order.
            val descending = (getItemTimestamp(to, node.itemRange.last) - getItemTimestamp(to, node.itemRange.first)).sign
            val binaryIndex = node.itemRange.binarySearch {
                (getItemTimestamp(to, it) - targetTimestamp).sign * descending
            }
            // The search result and its two neighbours are compared by absolute time distance,
            // keeping the smaller one and the earlier candidate on ties. Example: candidates 4, 5,
            // 6 at distances 30, 10, 10 give 5. The seed binaryIndex - 1 is not range-checked,
            // while the other two are skipped when outside node.itemRange.
            val candidates = listOf(binaryIndex - 1, binaryIndex, binaryIndex + 1)
            // 首个候选项不做范围检查，其余候选项需在节点范围内
            return candidates.drop(1)
                .fold(candidates[0] to abs(getItemTimestamp(to, candidates[0]) - targetTimestamp)) { accu, curIndex ->
                    if (curIndex !in node.itemRange) return@fold accu
                    val submit = curIndex to abs(getItemTimestamp(to, curIndex) - targetTimestamp)
                    if (submit.second < accu.second) submit else accu
                }.first
        }
    }

    // Day || Month || Year -> Day || Month || Year
    internal class SameIndexSwitchFocusStrategy : ISwitchFocusStrategy {
        /**
         * Plain layouts share indices, so the incoming index is reused on both sides unchanged,
         * including -1.
         */
        override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> =
            index to index

        override fun syncPosition(
            fromPresentation: BasePresentation<*>,
            fromIndex: Int,
            toPresentation: BasePresentation<*>,
            toIndex: Int
        ) {
            if (fromIndex > -1 && toIndex > -1) {
                syncScrollPosition(fromIndex, toIndex, fromPresentation, toPresentation)
            }
        }
    }

    // 年月
    internal class YearNodeSwitchFocusStrategy : ISwitchFocusStrategy {
        /**
         * With no incoming index, the source's edge or center item is used. That index is returned
         * for both sides and, for a PICKED_YEAR target, becomes its node's cover.
         */
        override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> {
            val focusIndex = if (index == -1) findFocusItem(from) else index
            updateYearNodeCoverIfNeed(to, focusIndex)
            return focusIndex to focusIndex
        }

        override fun syncPosition(
            fromPresentation: BasePresentation<*>,
            fromIndex: Int,
            toPresentation: BasePresentation<*>,
            toIndex: Int
        ) {
            if (fromIndex > -1 && toIndex > -1) {
                syncScrollPosition(fromIndex, toIndex, fromPresentation, toPresentation)
            }
        }
    }

    // PickedDay -> Day || Month || Year
    internal class PickedDayToMyPhotoStrategy(private val viewModel: TimelineViewModel) : ISwitchFocusStrategy {
        override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> {
            // The cast throws if the source is not a PickedDayPresentation. select routes here
            // only when the source config type is PICKED_DAY.
            val fromPresentation = from as PickedDayPresentation
            // A -1 index asks the layouter for its switching anchor instead.
            val fromIndex: Int = when (index) {
                -1 -> fromPresentation.layouter.findSwitchingAnchor(-1)
                else -> index
            }
            var toIndex = -1
            // The item is matched by its view-data id as a path in the target list; with no view
            // data, toIndex stays -1.
            fromPresentation.getViewData(fromIndex)?.id?.let { fromPathHash ->
                toIndex = viewModel.getItemIndexByPath(to.type, fromPathHash)
                GLog.d(
                    "TIMELINE.TimelineTabSwitchFocusStrategy",
                    "PickedDay2MyPhoto.invoke, index: $fromIndex->$toIndex, anchorPath=$fromPathHash"
                )
            }
            return fromIndex to toIndex
        }

        override fun syncPosition(
            fromPresentation: BasePresentation<*>,
            fromIndex: Int,
            toPresentation: BasePresentation<*>,
            toIndex: Int
        ) {
            // A matched item is centered in the target rather than row-aligned with the source.
            toIndex.takeIf { it > -1 }?.also { index ->
                toPresentation.layouter.scrollItemToCenter(index)
            }
        }
    }

    // Day || Month || Year -> PickedDay
    internal class MyPhotoToPickedDayStrategy(private val viewModel: TimelineViewModel) :
        TimestampFocusStrategyBase(viewModel) {
        override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> {
            // Despite its name, toIndex is an index in the source layout and only supplies the
            // timestamp to match.
            val toIndex = if (index == -1) findFocusItem(from) else index
            val focusItemTimestamp = getItemTimestamp(from, toIndex)
            val focusIndex = findNearestItemIndex(to, focusItemTimestamp)
            if (focusIndex != -1) {
                // The target is scrolled here, inside findFocusIndex, so the switching anchor read
                // below reflects the new scroll position.
                to.layouter.scrollItemToCenter(focusIndex)
                GLog.d(
                    "TIMELINE.TimelineTabSwitchFocusStrategy",
                    "MyPhoto2PickedDay.syncScroll. trigger[${from.type}]:$toIndex->follower[${from.type}]:$focusIndex"
                )
            }

            var fromIndex = -1
            // The anchor is the returned target index and also, through its path, the source of
            // the returned source index.
            val anchorIndex = (to as PickedDayPresentation).layouter.findSwitchingAnchor(-1)
            if (anchorIndex != -1) {
                val indexByPath = to.getViewData(anchorIndex)?.id?.let { anchorPath ->
                    viewModel.getItemIndexByPath(from.type, anchorPath)
                } ?: -1
                // The source index is reported only when that item is visible in the source;
                // otherwise it stays -1 while the anchor is still returned.
                if (from.layouter.isItemVisible(indexByPath)) {
                    fromIndex = indexByPath
                }
            }
            GLog.d(
                "TIMELINE.TimelineTabSwitchFocusStrategy",
                "MyPhoto2PickedDay.invoke. index: $fromIndex->$anchorIndex"
            )
            return fromIndex to anchorIndex
        }

        override fun syncPosition(
            fromPresentation: BasePresentation<*>,
            fromIndex: Int,
            toPresentation: BasePresentation<*>,
            toIndex: Int
        ) {
            // Centers the anchor again, which repeats the scroll done in findFocusIndex when the
            // nearest item and the anchor match.
            toIndex.takeIf { it > -1 }?.also { index ->
                toPresentation.layouter.scrollItemToCenter(index)
            }
        }
    }

    // Day || Month || Year || PickedDay -> PickedYear || PickedMonth
    // 1. 滚动最顶(最底)时以顶(或底)对齐，锚点数据为顶(或底)的条目
    // 2. 非滚动最顶(最底)时取焦点条目的时间戳查找最近条目
    // 之后在该条目附近查找首个在from中可见的活动数据，以其position作定位
    internal class PickedDayOrMyPhotoToPickedYearMonthStrategy(private val viewModel: TimelineViewModel) :
        TimestampFocusStrategyBase(viewModel) {
        override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> {
            val toIndex = if (index == -1) findFocusItem(from) else index
            val focusItemTimestamp = getItemTimestamp(from, toIndex)
            // At a source scroll end, the target's matching end item is taken directly. Otherwise
            // the target item nearest in time to the source focus item is used.
            val focusIndex = when {
                from.layouter.isInTop -> to.layouter.topItemIndex()
                from.layouter.isInBottom -> to.layouter.bottomItemIndex()
                else -> findNearestItemIndex(to, focusItemTimestamp)
            }

            var fromIndex = -1
            var nodeIndex = focusIndex
            // Candidates spread outward alternately from focusIndex. For 40 the order is 40, 39,
            // 41, 38, 42 and so on up to 29, 51, giving 23 indices in all.
            val queue = arrayListOf(focusIndex)
            (0..10).forEach { marginIndex ->
                queue += focusIndex - (marginIndex + 1) // 向前
                queue += marginIndex + 1 + focusIndex // 向后
            }
            // Indices with no active data are dropped, and the search order is kept.
            val activeTimeViewDataList = queue.mapNotNull { i ->
                to.timelineInfo.getActiveData(i)
            }
            // 取首个在from中可见的活动数据
            for (activeTimeViewData in activeTimeViewDataList) {
                // Each candidate is mapped to the source by its id. The first one visible in the
                // source sets fromIndex and gives its position as the target index.
                val fromIndexByPathHash = viewModel.getItemIndexByPath(from.type, activeTimeViewData.id)
                if (from.layouter.isItemVisible(fromIndexByPathHash)) {
                    fromIndex = fromIndexByPathHash
                    nodeIndex = activeTimeViewData.position
                    GLog.d("TIMELINE.TimelineTabSwitchFocusStrategy") {
                        "PickedDayOrMyPhoto2PickedYM.invoke. bingo. " +
                            "closestItem=$focusIndex, fromIndex=$fromIndex, toIndex=$nodeIndex"
                    }
                    break
                } else {
                    GLog.d("TIMELINE.TimelineTabSwitchFocusStrategy") {
                        "PickedDayOrMyPhoto2PickedYM.invoke. invisible. " +
                            "closestItem=$focusIndex, fromIndex=$fromIndex, toIndex=$nodeIndex"
                    }
                }
            }
            // 封面父节点的同步
            updateYearNodeCoverIfNeed(to, nodeIndex)
            GLog.d(
                "TIMELINE.TimelineTabSwitchFocusStrategy",
                "PickedDayOrMyPhoto2PickedYM.invoke, index: $fromIndex->$nodeIndex"
            )
            // Without a visible match, fromIndex is -1 and the target index stays focusIndex.
            return fromIndex to nodeIndex
        }

        /**
         * Runs without an index check here; syncScrollPosition ignores a -1 target itself.
         */
        override fun syncPosition(
            fromPresentation: BasePresentation<*>,
            fromIndex: Int,
            toPresentation: BasePresentation<*>,
            toIndex: Int
        ) = syncScrollPosition(fromIndex, toIndex, fromPresentation, toPresentation)
    }

    // PickedYear || PickedMonth -> Day || Month || Year
    internal class PickedYearMonthToMyPhotoStrategy(val viewModel: TimelineViewModel) :
        TimestampFocusStrategyBase(viewModel) {
        override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> {
            // Either the given index or the source's edge or center item; it drives both the path
            // lookup and the timestamp lookup below.
            val fromIndex = if (index == -1) findFocusItem(from) else index
            val fromActiveTimeViewData = from.timelineInfo.getActiveData(fromIndex)
            // No active data at that index ends the switch with -1 on both sides.
            val fromPathHash = fromActiveTimeViewData?.id ?: run {
                return -1 to -1
            }
            // A path match in the target is used directly. Otherwise the first item of the time
            // node nearest to the source item's date is taken; if there is no nearest node, the
            // target stays -1.
            var toIndex = viewModel.getItemIndexByPath(to.type, fromPathHash)
            if (toIndex == -1) {
                val focusItemTimestamp = getItemTimestamp(from, fromIndex)
                to.timelineInfo.getNearestTimeNode(focusItemTimestamp)?.also { node ->
                    toIndex = node.itemRange.first
                    GLog.d(
                        "TIMELINE.TimelineTabSwitchFocusStrategy",
                        "PickedYearMonth2MyPhoto.invoke. node bingo! index: $fromIndex->$toIndex"
                    )
                }
            }
            return fromIndex to toIndex
        }

        override fun syncPosition(
            fromPresentation: BasePresentation<*>,
            fromIndex: Int,
            toPresentation: BasePresentation<*>,
            toIndex: Int
        ) {
            toIndex.takeIf { it > -1 }?.also { index ->
                toPresentation.layouter.scrollItemToCenter(index)
            }
        }
    }

    // PickedYearMonth -> PickedDay
    internal class PickedYearMonthToPickedDayStrategy(val viewModel: TimelineViewModel) :
        TimestampFocusStrategyBase(viewModel) {
        override fun findFocusIndex(index: Int, from: BasePresentation<*>, to: BasePresentation<*>): Pair<Int, Int> {
            val fromIndex = if (index == -1) findFocusItem(from) else index
            val fromActiveTimeViewData = from.timelineInfo.getActiveData(fromIndex)
            val fromPathHash = fromActiveTimeViewData?.id ?: run {
                return -1 to -1
            }
            // Matching is the same as in PickedYearMonthToMyPhotoStrategy: path first, then the
            // first item of the nearest time node.
            var toIndex = viewModel.getItemIndexByPath(to.type, fromPathHash)
            if (toIndex == -1) { // 根据时间戳
                val focusItemTimestamp = getItemTimestamp(from, fromIndex)
                to.timelineInfo.getNearestTimeNode(focusItemTimestamp)?.also { node ->
                    toIndex = node.itemRange.first
                    GLog.d(
                        "TIMELINE.TimelineTabSwitchFocusStrategy",
                        "PickedYearMonth2PickedDay.invoke. timestamp bingo! index: $fromIndex->$toIndex"
                    )
                }
            } else { // 根据PathHash
                GLog.d(
                    "TIMELINE.TimelineTabSwitchFocusStrategy",
                    "PickedYearMonth2PickedDay.invoke. path bingo! index: $fromIndex->$toIndex"
                )
            }
            return fromIndex to toIndex
        }

        override fun syncPosition(
            fromPresentation: BasePresentation<*>,
            fromIndex: Int,
            toPresentation: BasePresentation<*>,
            toIndex: Int
        ) {
            // Unlike the switch to plain layouts, this target is row-aligned with the source
            // rather than centered, and only when both indices are valid.
            if (fromIndex > -1 && toIndex > -1) {
                syncScrollPosition(fromIndex, toIndex, fromPresentation, toPresentation)
            }
        }
    }
}
