/*
 * Keeps the timeline's node list and the layout result of each node, and turns a view width into
 * those results through the subclass's layoutInternal, run either on the calling thread or as a
 * coroutine on the given dispatcher. Results are built into nodeLayoutParamsAsync under layoutLock
 * and then published. Publishing copies them into nodeLayoutParams under the read-write lock,
 * clamps the scroll position to the new range, and recomputes the visible ranges before reporting
 * them. Scrolling keeps the position within scrollStart..scrollLimit and reports range changes.
 * Queries read the published results under the read lock. Dispatchers.SINGLE, defined here, is one
 * lazily created thread for layout work.
 */
package com.oplus.gallery.business_lib.timeline.layout

import android.graphics.Rect
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The executor and its thread are created only on the first read of Dispatchers.SINGLE, and every
 * later read returns the same dispatcher.
 */
private val layoutDispatcher = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("TIMELINE.layout", 0)).asCoroutineDispatcher()
}

/**
 * One shared thread for the timeline layouts, so the layouts of all presentations run one after another.
 */
val Dispatchers.SINGLE: ExecutorCoroutineDispatcher
    get() = layoutDispatcher.value

/**
 * [BaseLayouter] 是时间轴布局器的基类：持有时间节点、各节点的布局结果（[NodeLayoutParam]，内容坐标）、
 * 滚动位置与可见范围，负责同步/异步布局、滚动以及可见范围变化的通知。
 *
 * 子类给出具体的排版（[layoutInternal]）、命中测试与可见范围计算。
 * 坐标约定：内容坐标中第一个节点顶部为 0，视图顶部位于内容的 [scrollPosition] 处。
 */
abstract class BaseLayouter(
    config: LayoutConfig,
    getter: OutStateGetter? = null,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher
) {
    open var tag: String = "TIMELINE.BaseLayouter"

    private var layoutConfig: LayoutConfig = config

    /**
     * 外部状态（是否在切换动画中）
     */
    protected val outStateGetter: OutStateGetter? = getter

    val config: LayoutConfig
        get() = layoutConfig

    /**
     * setTimeNodes stores a copy, so later changes to the caller's list don't reach the layout.
     */
    private var nodes: List<TimeNode> = emptyList()

    val timeNodes: List<TimeNode>
        get() = nodes

    /**
     * 保护 [nodeLayoutParams] 的读写
     */
    val layoutParamsRWLock = ReentrantReadWriteLock()

    /**
     * 当前生效的布局结果，下标即节点下标
     */
    val nodeLayoutParams: MutableList<NodeLayoutParam> = ArrayList()

    /**
     * 布局过程中正在计算的布局结果，布局完成后发布到 [nodeLayoutParams]
     */
    val nodeLayoutParamsAsync: MutableList<NodeLayoutParam> = ArrayList()

    /**
     * 上一次按条目或块查找命中的节点下标
     */
    var searchNodeIndex: Int = 0

    /**
     * 上一次计算可见范围时的滚动位置
     */
    var scrollPositionForVisibleRange: Int = Int.MIN_VALUE / 2

    /**
     * The three visible ranges are written only by the subclass's updateVisibleRange. Each one
     * starts empty.
     */
    var visibleNodeRange: IntRange = IntRange.EMPTY
    var visibleItemRange: IntRange = IntRange.EMPTY
    var visibleBlockRange: IntRange = IntRange.EMPTY

    var slotWidth: Int = 0
    var slotHeight: Int = 0

    val slotWidthWithGap: Int
        get() = slotWidth + config.hGap

    val slotHeightWithGap: Int
        get() = slotHeight + config.vGap

    /**
     * Set only by layoutSync and layoutAsync. A width of 0 means no layout has been asked for yet,
     * so the relayout triggers below do nothing.
     */
    var viewWidth: Int = 0
        private set
    var viewHeight: Int = 0
        private set

    var paddingTop: Int = 0
    var paddingBottom: Int = 0
    /**
     * Header and footer heights only widen the scroll range through scrollStart and scrollLimit.
     * They don't move any node.
     */
    private var headerHeight: Int = 0
    private var footerHeight: Int = 0

    /**
     * 视图顶部在内容中的位置
     */
    var scrollPosition: Int = 0

    /**
     * 最近一次布局后对滚动位置的修正量
     */
    var scrollOffsetAfterLayout: Int = 0

    /**
     * 宽度变化等重新布局前记下的锚点：条目下标与其在视图中的顶部位置
     */
    var anchorItemInfo: Pair<Int, Int>? = null

    val tmpRect = Rect()

    /**
     * 是否颠倒方向显示（最后的节点在最上方），变化时重新布局
     */
    open var revertLayoutDirection: Boolean = false
        set(value) {
            // A relayout runs only after a size is known, and it reuses the last width and height.
            if (field != value) {
                field = value
                if (viewWidth > 0) layoutAsync(viewWidth, viewHeight, true)
            }
        }

    private var rtlMode: Boolean = false

    val isRTLMode: Boolean
        @JvmName("isRTLModeValue") get() = rtlMode

    /**
     * The JVM names keep these getters from clashing with the isInTop() and isInBottom()
     * functions.
     */
    val isInTop: Boolean
        @JvmName("isInTopValue") get() = isInTop()

    val isInBottom: Boolean
        @JvmName("isInBottomValue") get() = isInBottom()

    /**
     * 视图中央（去掉上下留白）相对视图顶部的位置
     */
    val viewCenterPosition: Int
        get() = paddingTop + (viewHeight - paddingTop - paddingBottom) / 2

    /**
     * 内容总高度
     */
    val layoutHeight: Int
        get() = layoutParamsRWLock.read { nodeLayoutParams.maxOfOrNull { it.bottom } ?: 0 }

    /**
     * 已布局内容的整行范围（第一个节点的首行到最后一个节点的末行）
     */
    val wholeRowRange: IntRange
        get() = layoutParamsRWLock.read {
            if (nodeLayoutParams.isEmpty()) IntRange.EMPTY
            else nodeLayoutParams.first().firstRowIndex..nodeLayoutParams.last().lastRowIndex
        }

    /**
     * The cache is keyed by item index and cleared whenever the nodes are replaced. getOrPut
     * doesn't keep a null result, so an index whose decoration is null calls
     * onCreateItemDecoration again on each lookup.
     */
    private val itemDecorations = HashMap<Int, BaseItemDecoration?>()
    private var visibleRangeChangeListener: OnLayoutVisibleChangeListener? = null
    private var layoutListener: OnLayoutListener? = null
    private var scrollListener: OnScrollListener? = null
    private var layoutJob: Job? = null
    /**
     * Set when a layout is published. isLayoutCompleted also requires that no async layout is
     * still active.
     */
    private var layoutCompleted = false
    /**
     * layoutInternal and publishLayout both use nodeLayoutParamsAsync, so a sync layout and a
     * background one never run them at the same time.
     */
    private val layoutLock = Any()

    fun slotWidth(): Int = slotWidth

    fun slotHeight(): Int = slotHeight

    fun visibleNodeRange(): IntRange = visibleNodeRange

    fun visibleItemRange(): IntRange = visibleItemRange

    fun scrollPosition(): Int = scrollPosition

    fun scrollOffsetAfterLayout(): Int = scrollOffsetAfterLayout

    fun layoutHeight(): Int = layoutHeight

    fun isRTLMode(): Boolean = rtlMode

    fun setRTLMode(rtlMode: Boolean) {
        if (this.rtlMode != rtlMode) {
            this.rtlMode = rtlMode
            if (viewWidth > 0) layoutAsync(viewWidth, viewHeight, true)
        }
    }

    fun setConfig(config: LayoutConfig) {
        layoutConfig = config
        if (viewWidth > 0) layoutAsync(viewWidth, viewHeight, true)
    }

    /**
     * No layout starts here; a layout call is needed before the new nodes have any results.
     */
    fun setTimeNodes(timeNodes: List<TimeNode>) {
        nodes = ArrayList(timeNodes)
        synchronized(itemDecorations) { itemDecorations.clear() }
    }

    fun setHeaderHeight(height: Int) {
        headerHeight = height
    }

    fun setFooterHeight(height: Int) {
        footerHeight = height
    }

    fun setPadding(top: Int, bottom: Int) {
        paddingTop = top
        paddingBottom = bottom
        // The scroll range moves with the padding: the position is kept in it at once, not only at the next layout,
        // so a scroll before that layout doesn't take the correction for a move of its own.
        clampScrollPosition()
    }

    fun setOnVisibleRangeChangeListener(listener: OnLayoutVisibleChangeListener?) {
        visibleRangeChangeListener = listener
    }

    fun setOnLayoutListener(listener: OnLayoutListener?) {
        layoutListener = listener
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }

    fun isLayoutCompleted(): Boolean = layoutCompleted && layoutJob?.isActive != true

    /**
     * Lists can change under a running layout, so a missing index gives null instead of throwing.
     */
    fun <T> List<T>.getOrNullSafely(index: Int): T? = try {
        getOrNull(index)
    } catch (e: IndexOutOfBoundsException) {
        null
    } catch (e: ConcurrentModificationException) {
        null
    }

    @JvmName("setRectInvalid")
    fun Rect.setInvalid() = setInvalid(this)

    // ---------------------------------------------------------------------------------- layout

    /**
     * slot 宽度：列宽均分去掉列间距后的宽度，至少 1 像素
     */
    open fun calculateSlotWidth(width: Int, config: LayoutConfig = this.config): Int {
        // For example, a width of 1080 with 4 columns and an hGap of 6 gives ceil((1080 - 18) / 4)
        // = ceil(265.5) = 266. A very narrow width still gives at least 1.
        return ceil((width - (config.columnOfBlock - 1) * config.hGap) * 1f / config.columnOfBlock)
            .toInt().coerceAtLeast(1)
    }

    /**
     * 按 [width] 计算全部时间节点的布局，结果写入 [nodeLayoutParamsAsync]；[scope] 不再活跃时中止。
     */
    abstract fun layoutInternal(width: Int, scope: CoroutineScope?)

    /**
     * 在当前线程布局并发布结果
     */
    fun layoutSync(width: Int, height: Int, updateHolder: Boolean, anchorIndex: Int = -1) {
        // A cancelled job sees isActive as false once its layoutInternal returns, so it doesn't
        // publish over this result.
        layoutJob?.cancel()
        layoutSyncInternal(width, height, updateHolder, null, anchorIndex)
    }

    open fun layoutSyncInternal(width: Int, height: Int, updateHolder: Boolean, scope: CoroutineScope?, anchorIndex: Int) {
        GLog.d(tag, "layoutSync. width=$width, height=$height, updateHolder=$updateHolder, anchor=$anchorIndex")
        // Waits here if a background layoutInternal holds the lock.
        synchronized(layoutLock) {
            viewWidth = width
            viewHeight = height
            layoutInternal(width, scope)
            publishLayout(updateHolder)
        }
    }

    /**
     * 在 [dispatcher] 上布局，完成后在主线程发布结果；新的布局会取消尚未完成的布局。
     */
    open fun layoutAsync(width: Int, height: Int, requestScrollTo: Boolean) {
        layoutJob?.cancel()
        // The size is stored at once, so setters that relayout before this job ends reuse the
        // newest size.
        viewWidth = width
        viewHeight = height
        layoutJob = coroutineScope.launch(dispatcher) {
            // isActive is read while the lock is still held, so a job cancelled during
            // layoutInternal stops without publishing.
            val completed = synchronized(layoutLock) {
                layoutInternal(width, this)
                isActive
            }
            if (!completed) return@launch
            // Publishing happens on the main thread. isActive is checked again because a newer
            // layout may have cancelled this job while it waited for the main thread.
            withContext(Dispatchers.Main) {
                if (isActive) {
                    synchronized(layoutLock) { publishLayout(requestScrollTo) }
                }
            }
        }
    }

    /**
     * 发布 [nodeLayoutParamsAsync]：先按新布局通知预可见范围，再替换布局结果、修正滚动位置并通知可见范围与布局完成。
     */
    private fun publishLayout(layoutChanged: Boolean) {
        // The pre-layout notice is computed from the unpublished results, so the listener sees the
        // coming ranges before nodeLayoutParams changes.
        updateVisibleRange(scrollPosition, nodeLayoutParamsAsync, true)
        visibleRangeChangeListener?.onPreLayoutVisibleChanged(config.type, visibleNodeRange, visibleBlockRange, visibleItemRange)
        layoutParamsRWLock.write {
            nodeLayoutParams.clear()
            nodeLayoutParams.addAll(nodeLayoutParamsAsync)
            // The cached search index points into the old list, so it is reset with the swap.
            searchNodeIndex = 0
        }
        scrollOffsetAfterLayout = 0
        // The base version ignores both arguments and only clamps. An override can use the new
        // height and the old position.
        correctScrollOffset(layoutHeight, scrollPosition)
        updateVisibleRange(scrollPosition, nodeLayoutParams, true)
        layoutCompleted = true
        visibleRangeChangeListener?.onLayoutVisibleChanged(
            config.type, visibleNodeRange, visibleBlockRange, visibleItemRange, layoutChanged
        )
        layoutListener?.onLayoutComplete()
    }

    /**
     * 布局后修正滚动位置，使其落在 [scrollStart]..[scrollLimit] 内；修正量记入 [scrollOffsetAfterLayout]。
     */
    open fun correctScrollOffset(allItemHeight: Int, maxScrollOffset: Int) {
        // scrollOffsetAfterLayout ends up as the clamp's change. For example, a position of 1400
        // with a limit of 1250 gives -150.
        scrollOffsetAfterLayout = clampScrollPosition()
    }

    /**
     * 把滚动位置限制在可滚动范围内，返回滚动位置的变化量
     */
    fun clampScrollPosition(): Int {
        val old = scrollPosition
        // scrollStart is applied last, so it wins when the limit is below it. scrollLimit already
        // keeps itself at or above scrollStart.
        scrollPosition = scrollPosition.coerceAtMost(scrollLimit()).coerceAtLeast(scrollStart())
        return scrollPosition - old
    }

    fun printTimeNodeListInfo(params: List<NodeLayoutParam>) {
        GLog.d(tag) {
            "printTimeNodeListInfo. size=${params.size}, first=${params.firstOrNull()}, last=${params.lastOrNull()}"
        }
    }

    // ---------------------------------------------------------------------------------- scroll

    fun scrollStart(): Int = -(paddingTop + headerHeight)

    /**
     * For example, with layoutHeight 2000, paddingBottom 50, no footer and viewHeight 800, the
     * limit is 1250. Content shorter than the view pins the limit to scrollStart.
     */
    fun scrollLimit(): Int = (layoutHeight + paddingBottom + footerHeight - viewHeight).coerceAtLeast(scrollStart())

    fun isInTop(): Boolean = scrollPosition <= scrollStart()

    fun isInBottom(): Boolean = scrollPosition >= scrollLimit()

    /**
     * The visible-range listener hears only an actual range change, while onScroll is called on
     * every call, even when the clamped position stays the same.
     */
    fun scrollTo(position: Int) {
        scrollPosition = position.coerceAtMost(scrollLimit()).coerceAtLeast(scrollStart())
        if (updateVisibleRange(scrollPosition, nodeLayoutParams, false)) {
            visibleRangeChangeListener?.onLayoutVisibleChanged(
                config.type, visibleNodeRange, visibleBlockRange, visibleItemRange, false
            )
        }
        scrollListener?.onScroll()
    }

    /**
     * 滚动 [dy]，返回实际滚动的距离
     */
    fun scrollBy(dy: Int): Int {
        val old = scrollPosition
        scrollTo(old + dy)
        // The result is after clamping, so at the top or bottom it can be smaller than dy, or 0.
        return scrollPosition - old
    }

    fun scrollItemToCenter(itemIndex: Int) {
        val rect = Rect()
        rectOfItem(itemIndex, rect)
        if (rect.isEmpty) return
        // Puts the item's centre at the view's padded centre. For example, an item centred at 1500
        // with a viewCenterPosition of 400 scrolls to 1100.
        scrollTo(rect.centerY() - viewCenterPosition)
    }

    /**
     * 条目不在视图（去掉上下留白）内时，滚动到刚好露出它
     */
    fun scrollItemToVisibleRange(itemIndex: Int) {
        val rect = Rect()
        rectOfItem(itemIndex, rect)
        if (rect.isEmpty) return
        // Content coordinates of the view's area inside the padding. The item's top is tried
        // first, then its bottom, so an item taller than that area is shown from its top.
        val top = scrollPosition + paddingTop
        val bottom = scrollPosition + viewHeight - paddingBottom
        if (rect.top < top) {
            scrollTo(rect.top - paddingTop)
        } else if (rect.bottom > bottom) {
            scrollTo(rect.bottom - viewHeight + paddingBottom)
        }
    }

    /**
     * 滚动到使条目顶部位于视图中 [topInView] 处，与 [findFirstVisibleItem] 配对使用
     */
    fun scrollItemToFirstVisibleRow(itemIndex: Int, topInView: Int) {
        val rect = Rect()
        rectOfItem(itemIndex, rect)
        if (rect.isEmpty) return
        // Puts the item's top at topInView below the view's top. With the pair from
        // findFirstVisibleItem, this restores the same first row after a relayout.
        scrollTo(rect.top - topInView)
    }

    // ---------------------------------------------------------------------------------- query

    fun allNodeSize(): Int = layoutParamsRWLock.read { nodeLayoutParams.size }

    /**
     * Taken as one past the largest lastItemIndex, which assumes the item indices of the nodes run
     * from 0 without gaps.
     */
    fun allItemSize(): Int = layoutParamsRWLock.read { nodeLayoutParams.maxOfOrNull { it.lastItemIndex + 1 } ?: 0 }

    fun findNodeByNodeIndex(nodeIndex: Int): NodeLayoutParam? = layoutParamsRWLock.read { nodeLayoutParams.getOrNull(nodeIndex) }

    /**
     * 二分查找含有 [itemIndex] 的节点（节点的条目范围随节点下标递增）
     */
    fun findNodeByItemIndex(itemIndex: Int): NodeLayoutParam? {
        layoutParamsRWLock.read {
            // The node found last time is tried first, so repeated lookups inside one node skip
            // the search.
            nodeLayoutParams.getOrNull(searchNodeIndex)?.let {
                if (itemIndex in it.firstItemIndex..it.lastItemIndex) return it
            }
            var low = 0
            var high = nodeLayoutParams.size - 1
            while (low <= high) {
                // ushr keeps the midpoint correct even if low + high overflows.
                val mid = (low + high) ushr 1
                val param = nodeLayoutParams[mid]
                when {
                    itemIndex < param.firstItemIndex -> high = mid - 1
                    itemIndex > param.lastItemIndex -> low = mid + 1
                    else -> {
                        searchNodeIndex = mid
                        return param
                    }
                }
            }
            return null
        }
    }

    /**
     * 内容坐标 [position] 所在节点的下标，没有时为 -1。倒序布局时节点顶部随下标递减。
     */
    fun findTimeNodeIndexByPosition(position: Int): Int {
        layoutParamsRWLock.read {
            var low = 0
            var high = nodeLayoutParams.size - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val param = nodeLayoutParams[mid]
                // In reversed layout, higher node indices sit higher in the content, so the two
                // tests swap. A position on a node's bottom edge counts as the next node.
                val above = if (revertLayoutDirection) position >= param.bottom else position < param.top
                val below = if (revertLayoutDirection) position < param.top else position >= param.bottom
                when {
                    above -> high = mid - 1
                    below -> low = mid + 1
                    else -> return mid
                }
            }
            // -1 covers an empty layout and a position above or below every node.
            return -1
        }
    }

    fun nodeIndexOfItem(itemIndex: Int): Int = findNodeByItemIndex(itemIndex)?.index ?: -1

    fun itemRangeOfNode(nodeIndex: Int): IntRange =
        findNodeByNodeIndex(nodeIndex)?.let { it.firstItemIndex..it.lastItemIndex } ?: IntRange.EMPTY

    fun decorationOfTimeNode(nodeIndex: Int): BaseNodeDecoration? = findNodeByNodeIndex(nodeIndex)?.nodeDecoration

    /**
     * 条目的装饰，首次取用时由 [onCreateItemDecoration] 创建
     */
    fun decorationOfItem(itemIndex: Int): BaseItemDecoration? = synchronized(itemDecorations) {
        itemDecorations.getOrPut(itemIndex) { onCreateItemDecoration(itemIndex) }
    }

    open fun onCreateItemDecoration(index: Int): BaseItemDecoration? = null

    /**
     * 节点区域；[includeMargin] 为 true 时减去滚动位置，得到视图坐标
     */
    fun rectOfTimeNode(nodeIndex: Int, outRect: Rect, includeMargin: Boolean = false) {
        // An unknown index leaves outRect empty, so callers test it with isEmpty.
        val param = findNodeByNodeIndex(nodeIndex)
        if (param == null) {
            outRect.setInvalid()
            return
        }
        outRect.set(param.left, param.top, param.right, param.bottom)
        if (includeMargin) outRect.offset(0, -scrollPosition)
    }

    fun isItemVisible(itemIndex: Int): Boolean {
        if (itemIndex !in visibleItemRange) return false
        val rect = Rect()
        rectOfVisibleItem(itemIndex, rect, true)
        // The item must also overlap the view itself. The range test alone counts items of visible
        // nodes that lie just outside the view.
        return !rect.isEmpty && rect.bottom > 0 && rect.top < viewHeight
    }

    /**
     * 视图（去掉上下留白）中最靠上的条目及其顶部在视图中的位置，没有时为 (-1, 0)
     */
    fun findFirstVisibleItem(): Pair<Int, Int> {
        val rect = Rect()
        var result = -1 to 0
        for (itemIndex in visibleItemRange) {
            rectOfVisibleItem(itemIndex, rect, true)
            // Items that are fully behind the top or bottom padding are skipped.
            if (rect.isEmpty || rect.bottom <= paddingTop || rect.top >= viewHeight - paddingBottom) continue
            // The smallest top wins. On equal tops, the smaller item index wins, so among items in
            // one row the lowest index is returned.
            if (result.first == -1 || rect.top < result.second ||
                (rect.top == result.second && itemIndex < result.first)
            ) {
                result = itemIndex to rect.top
            }
        }
        return result
    }

    /**
     * Hit-tests the view's centre point and returns the item index, or -1 when nothing is there.
     */
    open fun centerItemIndex(): Int = findVisibleItemUnder(viewWidth / 2, viewHeight / 2).second

    /**
     * 内容最上方的条目
     */
    fun topItemIndex(): Int {
        val size = allItemSize()
        // Reversed layout puts the last item at the top. For example, with 10 items it returns 9,
        // otherwise 0.
        return if (size == 0) -1 else if (revertLayoutDirection) size - 1 else 0
    }

    /**
     * 内容最下方的条目
     */
    fun bottomItemIndex(): Int {
        val size = allItemSize()
        return if (size == 0) -1 else if (revertLayoutDirection) 0 else size - 1
    }

    open fun findFocusIndices(): List<Int> = emptyList()

    open fun findItemGridType(itemIndex: Int): Int = 0

    // ---------------------------------------------------------------------------------- subclass

    /**
     * 视图坐标 ([x], [y]) 下的节点下标与条目下标，没有时为 (-1, -1)；[rect] 不为空时写入条目区域（内容坐标）。
     */
    abstract fun findVisibleItemUnder(
        x: Int,
        y: Int,
        rect: Rect? = null,
        includeSpace: Boolean = false,
        includeFooterOrHeader: Boolean = false,
        nearestWhenNotFound: Boolean = false
    ): Pair<Int, Int>

    abstract fun dispatchClickEvent(
        x: Int,
        y: Int,
        itemClickMarginAdjustEnabled: Boolean,
        itemClickClampToEvent: Boolean,
        selectMode: Int,
        listener: OnElementClickListener?
    )

    /**
     * 条目区域（内容坐标）；[includeMargin] 为 true 时减去滚动位置，得到视图坐标。找不到时 [outRect] 无效。
     */
    abstract fun rectOfItem(itemIndex: Int, outRect: Rect, includeMargin: Boolean = false)

    /**
     * 同 [rectOfItem]，只在可见节点中查找
     */
    abstract fun rectOfVisibleItem(itemIndex: Int, outRect: Rect, syncOffset: Boolean = false)

    /**
     * 以滚动位置 [scrollPos] 按 [nodeParams] 计算可见范围，返回范围是否变化（[force] 时总为 true）
     */
    abstract fun updateVisibleRange(scrollPos: Int, nodeParams: List<NodeLayoutParam>, force: Boolean): Boolean

    companion object {
        /**
         * 把矩形置为无效（空）
         */
        @JvmStatic
        fun setInvalid(rect: Rect) {
            // Rect.setEmpty sets all four sides to 0, so isEmpty is true for the rect afterwards.
            rect.setEmpty()
        }
    }
}
