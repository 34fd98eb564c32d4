/*
 * Feeds a RecyclerView from a list of view data framed by optional header and footer rows, each
 * backed by a ViewDataBinding that creates and binds its holders. Adapter positions run as
 * headers, then totalCount data rows, then footers. Header and footer view types count down from
 * two negative bases, so onCreateViewHolder and onBindViewHolder can tell the three kinds apart
 * and find the binding by index. A scroll listener installed on attach keeps visibleRange in
 * adapter positions and reports the matching data indices to onVisibleRangeChangedListener.
 * Selection mode, mask state and sliding-select gestures are passed to bound holders and to
 * listeners, with adapter positions turned into data indices by subtracting headerCount.
 */
package com.oplus.gallery.standard_lib.baselist.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.ClickDispatchListener
import com.oplus.aiunit.vision.RefreshViewHoldersAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.ext.findLastVisiblePosition
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import com.oplus.gallery.standard_lib.bean.ViewData
import kotlin.math.min

open class BaseListAdapter<TViewData : ViewData>(
    private val layoutDetail: LayoutDetail,
    private val viewDataBinding: ViewDataBinding<TViewData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ISlidingSelector {

    companion object {
        private const val TAG = "BaseListAdapter"
        const val MODEL_TYPE_TITLE_ALBUM = "/Local/TitleAlbum"
        /**
         * Marks "no position" for item indexes and the visible range.
         */
        const val INVALID_INT = -1

        @VisibleForTesting
        const val TYPE_HEADER: Int = -10000

        @VisibleForTesting
        const val TYPE_FOOTER: Int = -20000

        const val TOUCH_CLICK_TYPE_DEFAULT = 0
        const val TOUCH_CLICK_TYPE_CHECKBOX = 1
        const val TOUCH_CLICK_TYPE_PREVIEW = 2
    }

    /**
     * Every scroll event recomputes the visible range, so visibleRange only tracks positions while
     * this adapter is attached.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateVisibleRange()
        }
    }

    var recyclerView: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Result returned by the listener when a sliding selection starts, passed back on every later
     * range change of that gesture.
     */
    private var isTargetSelected = false
    var isAutoScrolling = false
        private set
    private var maskVisible = false
    var itemClickListener: ItemClickListener<TViewData>? = null
    var slidingSelectListener: OnSlidingSelectListener? = null
    var onRefreshStateChangedListener: ((Boolean) -> Unit)? = null
    var onVisibleRangeChangedListener: ((start: Int, end: Int) -> Unit)? = null

    private var firstItemDrawCallback: FirstItemDrawCallback? = null
    /**
     * Only used to log item count changes once rather than on every call.
     */
    private var lastItemCount: Int = 0
    /**
     * Set to false after the first data row at position 0 is bound; nothing shown sets it back, so
     * the callback fires at most once per adapter.
     */
    private var pendingFirstDraw = true

    var normalDatas: List<TViewData> = ArrayList()

    /**
     * The number of data rows in the list, which can differ from normalDatas.size; data lookups
     * wrap by modulo over normalDatas.
     */
    open var totalCount: Int = 0
        set(value) {
            if (value == field) {
                return
            }

            // The visible range is only recomputed for a change between two non-zero counts: 50 to
            // 60 recomputes, while 0 to 50 or 50 to 0 does not.
            val needJudge = field != 0 && value != 0
            field = value

            GLog.d(TAG, "setTotalCount, totalCount=$totalCount, needJudge=$needJudge")
            if (needJudge) {
                updateVisibleRange()
            }
        }
    val headerCount: Int
        get() = headerViews.getCount()
    val footerCount: Int
        get() = footerViews.getCount()
    val normalCount: Int
        get() = normalDatas.size

    /**
     * Holds raw adapter positions, headers included, not data indices.
     */
    val visibleRange = Range()
    val headerViews = AdditionalViewHelper.HeaderViewHelper<ViewData>(layoutDetail)
    private val footerViews = AdditionalViewHelper.FooterViewHelper<ViewData>(layoutDetail)

    var selectModeSpec: Int = DEFAULT_SELECT_MODE_SPEC

    /**
     * Adapter-wide state is copied into the holder's binding before onBindViewHolder, so the
     * binding sees the current selection mode and count while binding. The click listener is
     * replaced on each bind so it carries this bind's position and data.
     */
    internal fun bindItem(baseListItemHolder: BaseListViewHolder<TViewData>, position: Int, data: TViewData?) {
        val holderBinding = baseListItemHolder.viewDataBinding
        holderBinding.selectModeSpec = selectModeSpec
        holderBinding.totalCount = totalCount
        holderBinding.uniqueScopeId = viewDataBinding.uniqueScopeId
        holderBinding.onBindViewHolder(baseListItemHolder, position, data)
        holderBinding.refreshEditState()
        baseListItemHolder.view.setOnClickListener(ClickDispatchListener(position, data, this))
    }

    /**
     * Clears the data and resets the visible range.
     */
    fun clear() {
        GLog.d(TAG, 5) { "clear getItemCount:${itemCount}" }
        // The range is invalidated before totalCount drops to 0, because the setter skips the
        // range update when the new count is zero.
        visibleRange.updateRange(INVALID_INT, INVALID_INT)
        totalCount = 0
        setDataSet(ArrayList())
    }

    @Suppress("UNCHECKED_CAST")
    fun forEachVisibleViewHolders(
        onFinish: ((missedCount: Int, totalCount: Int) -> Unit)? = null,
        onVisibleViewHolderGot: (position: Int, vh: BaseListViewHolder<TViewData>) -> Unit,
    ) {
        val start = visibleRange.start
        val end = visibleRange.end
        // Scans spanCount positions past the last visible one, and starts from the stored start
        // even when it includes header positions. Example: start 3, end 10, spanCount 4 scans
        // 3..14, twelve positions; onFinish gets how many of them had no BaseListViewHolder and
        // the twelve.
        val endWithOverflow = (end + layoutDetail.spanCount)
        GTrace.traceBegin("forEachVisibleViewHolders[${start..endWithOverflow}]")
        var missedCount = 0
        for (position in start..endWithOverflow) {
            val vh = recyclerView?.findViewHolderForAdapterPosition(position) as? BaseListViewHolder<TViewData>
            if (vh == null) {
                missedCount++
                continue
            }
            onVisibleViewHolderGot(position, vh)
        }
        onFinish?.invoke(missedCount, endWithOverflow - start + 1)
        GTrace.traceEnd()
    }

    @Suppress("UNCHECKED_CAST")
    fun getFooterView(position: Int): ViewDataBinding<ViewData>? {
        val footerSize = footerViews.itemInfos.size
        if (footerSize <= 0) {
            GLog.d(TAG, "getFooterView size <= 0")
            return null
        }
        // Footer index is the offset past the header and data rows, wrapped by the footer count:
        // headerCount 1, totalCount 10 and position 12 give index 1.
        val index = (position - totalCount - headerCount) % footerSize
        return footerViews.views[index] as ViewDataBinding<ViewData>
    }

    /**
     * index is a data index; headerCount is added to reach the adapter position. Returns null when
     * the row is not laid out or no layout manager is attached.
     */
    fun getItemByIndex(index: Int): View? {
        if (index == INVALID_INT) {
            return null
        }
        return layoutManager?.findViewByPosition(headerCount + index)
    }

    /**
     * Returns an empty Rect when there is no index, no layout manager or no laid-out view;
     * otherwise the view's visible area in window coordinates.
     */
    fun getItemRectByIndex(index: Int): Rect {
        val itemRect = Rect()

        if (index == INVALID_INT || layoutManager == null) {
            return itemRect
        }

        val itemView = getItemByIndex(index) ?: return itemRect
        itemView.getGlobalVisibleRect(itemRect)
        return itemRect
    }

    override fun getItemCount(): Int {
        val result = totalCount + headerCount + footerCount
        if (lastItemCount != result) {
            GLog.d(TAG, 5) {
                "getItemCount changed:${lastItemCount}->${result} " +
                        "totalCount:${totalCount} headerCount:${headerCount} footerCount:${footerCount}"
            }
            lastItemCount = result
        }
        return result
    }

    /**
     * Example with headerCount 2, totalCount 10 and footerCount 2 (itemCount 14): positions 0 and
     * 1 give -10000 and -10001, 2..11 use the default type, and 12 and 13 give -20000 and -20001.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < headerCount -> TYPE_HEADER - position
            position < itemCount - footerCount -> {
                // The adapter's default type for data rows, so all data rows share one view type.
                super.getItemViewType(position - headerCount)
            }

            // footers are numbered downwards from TYPE_FOOTER
            else -> TYPE_FOOTER - position + itemCount - footerCount
        }
    }

    /**
     * Returns null for header and footer rows, for empty data and for negative mapped indexes.
     * With mapPosition false the plain modulo is used, bypassing any override of
     * mapNormalPosition.
     */
    fun getNormalViewData(position: Int, mapPosition: Boolean = true): TViewData? {
        if (this.isHeaderOrFooter(position)) {
            return null
        }
        val normalPosition = if (mapPosition) {
            this.mapNormalPosition(position)
        } else {
            if (normalDatas.isEmpty()) {
                INVALID_INT
            } else {
                (position - headerCount) % normalDatas.size
            }
        }

        if (normalPosition < 0) {
            GLog.e(TAG, "refreshViewHolders. isNotEmpty=${normalDatas.isNotEmpty()}")
            return null
        }

        val normalData = normalDatas[normalPosition]

        return normalData
    }

    fun isHeaderOrFooter(position: Int): Boolean {
        // Footer types lie below TYPE_HEADER as well, so the first test alone is true for every
        // header and footer row.
        return getItemViewType(position) <= TYPE_HEADER || getItemViewType(position) <= TYPE_FOOTER
    }

    /**
     * Data rows past the end of normalDatas reuse entries from its start: headerCount 1, four
     * entries and position 6 give (6 - 1) % 4 = 1. Subclasses can override this mapping;
     * onBindViewHolder uses it.
     */
    open fun mapNormalPosition(position: Int): Int {
        return if (normalDatas.isNotEmpty()) {
            (position - headerCount) % normalDatas.size
        } else INVALID_INT
    }

    @CallSuper
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        GLog.d(TAG, 5) { "onAttachedToRecyclerView getItemCount:${itemCount}" }
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)

        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            // On a grid, header and footer rows take the full span width while each data row takes
            // one cell.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (isHeaderOrFooter(position)) {
                        true -> manager.spanCount
                        false -> 1
                    }
                }
            }
        }
        layoutManager = manager
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        GLog.d(TAG, 5) { "onBindViewHolder position:${position} getItemCount:${itemCount} holder:${holder}" }
        if (itemCount <= 0) {
            return
        }
        var viewItemViewHolder = holder as BaseListViewHolder<TViewData>
        val adapterPosition = viewItemViewHolder.adapterPosition
        when {
            // Footers are tested first because their types are also at or below TYPE_HEADER;
            // swapping the branches would send footers to the header bindings. The type is chosen
            // from adapterPosition, while bindItem receives the position argument.
            getItemViewType(adapterPosition) <= TYPE_FOOTER -> {
                val index = (adapterPosition - totalCount - headerCount) % footerViews.itemInfos.size
                if (index < 0) {
                    GLog.e(TAG, "onBindViewHolder position1=$position adapterPosition=$adapterPosition headerCount=$headerCount totalCount=$totalCount mappedPosition<0==$index")
                    return
                }
                bindItem(
                    viewItemViewHolder,
                    position,
                    footerViews.itemInfos[index] as TViewData?
                )
            }

            getItemViewType(adapterPosition) <= TYPE_HEADER -> {
                // Header types are TYPE_HEADER minus the position, so the position itself is the
                // header index.
                val index = adapterPosition % headerViews.itemInfos.size
                bindItem(
                    viewItemViewHolder,
                    position,
                    headerViews.itemInfos[index] as TViewData?
                )
            }

            else -> {
                val normalPosition = this.mapNormalPosition(adapterPosition)
                if (normalPosition < 0) {
                    GLog.w(TAG, "onBindViewHolder normalDatas.isNullOrEmpty=" + normalDatas.isEmpty())
                    return
                }
                if (position == 0 && pendingFirstDraw) {
                    firstItemDrawCallback?.firstItemBind(holder.itemView)
                    pendingFirstDraw = false
                }
                val normalItem = normalDatas[normalPosition]
                // Checkbox animation is turned off while sliding select is auto-scrolling.
                viewItemViewHolder.viewDataBinding.showCheckboxAnim = !isAutoScrolling
                viewItemViewHolder.viewDataBinding.isMaskVisible = maskVisible
                bindItem(
                    viewItemViewHolder,
                    position,
                    normalItem
                )
            }
        }
    }

    @CallSuper
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only an empty payload list leads to a full bind; non-empty payloads are logged and the
        // holder is left as it is.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position)
            return
        }
        GLog.d(TAG, 5) { "[onBindViewHolder] position=$position, payloads=$payloads holder:${holder}" }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when {
            // Same order as in binding: footer types must be caught before the header test. The
            // footer or header index is the distance of the type from its base, for example -20001
            // gives footer 1.
            viewType <= TYPE_FOOTER -> {
                val footerDataBinding =
                    footerViews.views[TYPE_FOOTER - viewType] as ViewDataBinding<ViewData>
                footerDataBinding.copyLayout(parent.context).onCreateViewHolder(parent, viewType)
            }

            viewType <= TYPE_HEADER -> {
                val viewInfoWrapperBinding =
                    headerViews.views[TYPE_HEADER - viewType] as ViewDataBinding<ViewData>
                viewInfoWrapperBinding.copyLayout(parent.context).onCreateViewHolder(parent, viewType)
            }

            else -> {
                // All data rows share one binding, copied per holder for the parent's context.
                viewDataBinding.copyLayout(parent.context).onCreateViewHolder(parent, viewType)
            }
        }
        GLog.d(TAG, 5) { "onCreateViewHolder viewType:${viewType} getItemCount:${itemCount} holder:${holder}" }
        return holder
    }

    @CallSuper
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        GLog.d(TAG, 5) { "onDetachedFromRecyclerView getItemCount:${itemCount}" }
        // Headers and footers are dropped on detach, so they must be added again before the
        // adapter is reused. Clearing layoutManager turns item lookups, scrolling and range
        // updates into no-ops until the next attach.
        removeHeaders()
        removeFooters()
        recyclerView.removeOnScrollListener(scrollListener)
        layoutManager = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    @CallSuper
    @Suppress("UNCHECKED_CAST")
    open fun onSelectionModeChanged() {
        val isEditMode = isSelectMode(selectModeSpec)
        // Entering select mode redraws everything when the RecyclerView is not in a layout pass.
        // Otherwise the visible holders are rebound in place, reading each one's data from its
        // view tag, unless item animations are running.
        if (isEditMode && recyclerView?.isComputingLayout == false) {
            this.notifyDataSetChanged()
            return
        }
        if (!visibleRange.isInvalid()) {
            if (recyclerView?.isAnimating == true) {
                GLog.d(TAG, "onSelectionModeChanged.skip. isEditMode=false,isAnimating=true")
                return
            }
            forEachVisibleViewHolders { position, viewItemViewHolder ->
                val data = viewItemViewHolder.view.tag as? ViewData
                bindItem(viewItemViewHolder, position, data as TViewData?)
            }
        }
    }

    override fun onSlidingSelectEnd() {
        isAutoScrolling = false
        slidingSelectListener?.onSlidingSelectEnd()
    }

    /**
     * Converts adapter positions to data indices and clamps end and current to the last data row.
     * Example: headerCount 1, totalCount 20, start 3, end 25, current 25 give 2, 19, 19; start is
     * not clamped.
     */
    override fun onSlidingSelectRangeChanged(
        start: Int,
        end: Int,
        current: Int,
        isAutoScrolling: Boolean
    ) {
        this.isAutoScrolling = isAutoScrolling
        val realStart: Int = start - headerCount
        val realEnd: Int = min(end - headerCount, totalCount - 1)
        val realCurrent: Int = min(current - headerCount, totalCount - 1)
        GLog.d(
            TAG,
            "onSlidingSelectRangeChanged, start:$start, end:$$end, isAutoScrolling:$isAutoScrolling"
        )
        slidingSelectListener?.onSlidingSelectRangeChanged(
            realStart,
            realEnd,
            realCurrent,
            isTargetSelected
        )
    }

    /**
     * Always accepts the gesture; the listener's answer, false without a listener, only sets
     * isTargetSelected for the coming range changes.
     */
    override fun onSlidingSelectStart(position: Int, isVertical: Boolean): Boolean {
        val realPosition = position - headerCount
        isTargetSelected = slidingSelectListener?.onSlidingSelectStart(
            realPosition,
            isVertical
        ) ?: false
        GLog.d(
            TAG,
            "onSlidingSelectStart, position:$position, headerCount:$headerCount, isTargetSelected:$isTargetSelected"
        )
        return true
    }

    @CallSuper
    @Suppress("UNCHECKED_CAST")
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        GLog.d(TAG, 5) { "onViewRecycled holder:${holder.position} getItemCount:${itemCount} holder:${holder}" }
        super.onViewRecycled(holder)
        val viewItemViewHolder = holder as BaseListViewHolder<TViewData>
        // Lets the shared binding release whatever it attached to this holder.
        viewItemViewHolder.viewDataBinding.onViewRecycle(viewItemViewHolder)
    }

    fun removeFooters() {
        footerViews.removeAll()
    }

    fun removeHeaders() {
        headerViews.removeAll()
    }

    /**
     * The stored range is reset first so the comparison in updateVisibleRange starts from a reset
     * range instead of the last reported one.
     */
    fun resetAndJudgeVisibleRange() {
        visibleRange.reset()
        updateVisibleRange()
    }

    /**
     * itemIndex is a data index, offset by headerCount; does nothing without a layout manager or
     * for INVALID_INT.
     */
    fun scrollByItemIndex(itemIndex: Int) {
        val manager = layoutManager
        if (itemIndex != INVALID_INT && manager != null) {
            manager.scrollToPosition(headerCount + itemIndex)
        }
    }

    /**
     * Calling with no data argument keeps the current list and only triggers the refresh.
     */
    @Suppress("UNCHECKED_CAST")
    fun setDataSet(
        data: List<TViewData> = normalDatas,
        refresh: Boolean = true
    ) {
        normalDatas = data
        GLog.d(
            TAG,
            5
        ) { "setDataSet. itemCount=$itemCount,size=${normalDatas.size}, visible=$visibleRange,count=$normalCount refresh:$refresh" }
        if (refresh) {
            GTrace.trace("refreshViewHolders", RefreshViewHoldersAction(this as BaseListAdapter<ViewData>))
        }
    }

    fun setFirstDrawCallback(callback: FirstItemDrawCallback) {
        firstItemDrawCallback = callback
    }

    /**
     * The flag is stored even when the redraw is skipped during a layout pass, and data rows pick
     * it up on their next bind.
     */
    fun setIsMaskVisible(maskVisible: Boolean) {
        this.maskVisible = maskVisible
        if (recyclerView?.isComputingLayout == false) {
            this.notifyDataSetChanged()
        }
    }

    override fun setSelectionMode(mode: Int) {
        if (selectModeSpec == mode) {
            return
        }
        selectModeSpec = mode
        this.onSelectionModeChanged()
    }

    private fun updateVisibleRange() {
        // With no data rows the range becomes invalid, even before a layout manager is attached.
        if (itemCount - headerCount - footerCount <= 0) {
            visibleRange.updateRange(INVALID_INT, INVALID_INT)
            return
        }
        val manager = layoutManager
        if (manager == null) {
            return
        }
        val first = manager.findFirstVisiblePosition()
        val last = manager.findLastVisiblePosition()
        if (first >= 0 && last >= 0 && visibleRange.isChanged(
                first,
                last
            )
        ) {
            // Positions are turned into data indices, with the first clamped to 0 inside the
            // headers and the last clamped to the final data row inside the footers. Example:
            // headerCount 1, totalCount 20, footerCount 1 (itemCount 22), first 0, last 21 give 0
            // and 19; first 5, last 12 give 4 and 11.
            val actualFirst = if (first <= headerCount) {
                0
            } else {
                first - headerCount
            }
            val actualLast = if (last < itemCount - footerCount) {
                last - headerCount
            } else {
                itemCount - footerCount - headerCount - 1
            }
            // visibleRange keeps the raw adapter positions; only the listener receives data
            // indices.
            visibleRange.updateRange(first, last)
            onVisibleRangeChangedListener?.invoke(
                MathUtil.clamp(actualFirst, 0, actualFirst),
                MathUtil.clamp(actualLast, 0, actualLast)
            )
        }
    }

    fun addFooterView(rooter: ViewDataBinding<ViewData>) {
        footerViews.addView(rooter)
    }

    fun addHeaderView(header: ViewDataBinding<ViewData>) {
        headerViews.addView(header)
    }

    interface FirstItemDrawCallback {
        fun firstItemBind(itemView: View)
    }

    interface ItemClickListener<TViewData : ViewData> {
        /**
         * type is meant to carry one of the TOUCH_CLICK_TYPE constants.
         */
        fun onItemClick(type: Int, position: Int = 0, data: TViewData?)
    }

    interface OnSlidingSelectListener {
        fun onSlidingSelectRangeChanged(start: Int, end: Int, current: Int, isTargetSelected: Boolean)
        fun onSlidingSelectStart(position: Int, isVertical: Boolean): Boolean
        fun onSlidingSelectEnd()
    }
}
