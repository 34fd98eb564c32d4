/*
 * Builds and drives a RecyclerView media list for subclasses. doViewCreated wires together the
 * layout detail, a ListViewModel, the adapter (draggable when supportDragItem is true), gap
 * decorations, touch processors for clicks, sliding selection and dragging, and the toolbar. Data
 * flows one way: each activeInfoLiveData emission replaces the adapter's data set and triggers
 * either a full refresh or the differ's fine-grained events through DiffCallback, which shifts
 * positions by the adapter's header count. Selection state lives in the view model, and the
 * selectionMode observer mirrors it into selectionActive and pushes it to the touch processors,
 * drag helper and adapter. A change of window width or screen mode recomputes the layout detail in
 * place and may release view data so it is loaded again.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GalleryGridLayoutManager
import androidx.recyclerview.widget.GalleryLinearLayoutManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.theme.COUIThemeUtils
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.sidepane.ISidePaneListener
import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.basebiz.sidepane.isSupportSidePane
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.ISelectionModeCallback
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.business_lib.drag.ItemDragHelper
import com.oplus.gallery.business_lib.helper.ToolbarHelper
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.base.SectionDiffer
import com.oplus.gallery.business_lib.viewmodel.base.isNullOrEmpty
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.ext.findLastVisiblePosition
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.oplus.gallery.foundation.taskscheduling.ext.launch
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.BaseListItemAnimator
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.GridItemGapDecoration
import com.oplus.gallery.standard_lib.baselist.view.ISlidingSelector
import com.oplus.gallery.standard_lib.baselist.view.ItemGapDecoration
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.ui.scroller.RecyclerViewFastScroller
import com.support.appcompat.R as SupportR
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch as coroutineLaunch
import kotlin.properties.Delegates

/**
 * 带有基本列表处理能力的Fragment基类
 *
 * @see SelectLimitType
 * @see Path
 * @see MediaObject
 * @see TemplateFragment
 * @see ViewData
 * @see LayoutDetail
 * @see ItemGapDecoration
 * @see ViewDataBinding
 * @see ListViewModel
 * @see BaseListAdapter
 * @see LinearLayoutManager
 * @see BaseListItemAnimator
 * @see GalleryLinearLayoutManager
 * @see GalleryGridLayoutManager
 * @see BaseListAdapter.OnSlidingSelectListener
 * @see BaseListAdapter.ItemClickListener
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseListFragment<Data : MediaObject, TViewData : ViewData, TViewDataBinding : ViewDataBinding<TViewData>> : TemplateFragment(), BaseListAdapter.ItemClickListener<TViewData>, OnSelectionListener<Path>, BaseListAdapter.OnSlidingSelectListener, ISidePaneListener, ISelectionModeCallback {

    /**
     * Local mirror of the view model's selection mode, written by the selectionMode observer and
     * by onExitCurrentFragment; back handling, drag re-attachment and canShowSelectionMode
     * refreshes read it instead of querying the view model.
     */
    private var selectionActive = false

    var recyclerView: RecyclerView? = null
    val logTag: String = "BaseListFragment.${clazzSimpleName}"
    /**
     * Set to false by the first activeInfoLiveData emission; until then every emission resets the
     * adapter's total count, even when the old and new counts are both zero.
     */
    var isFirstLoadData = true
    /**
     * When true, onResume leaves the page once the view model reports zero items.
     */
    open val needExitWhenEmpty = true

    /**
     * Receives the differ's update events whenever an emission is not a full refresh; subclasses
     * may swap in their own DiffCallback.
     */
    open var diffUpdateListener: DiffCallback = DiffCallback()

    /** 列表数据的ViewModel */
    var baseListViewModel: ListViewModel<Data, TViewData>? = null

    /**
     * Created in doViewCreated by getListAdapter; code that may run earlier should check
     * isRecyclerAdapterInitialized first.
     */
    lateinit var recyclerAdapter: BaseListAdapter<TViewData>

    /**
     * Created from the view's context in doViewCreated before the adapter, which is built with it.
     */
    lateinit var itemViewDataBinding: TViewDataBinding

    /** 列表布局参数 */
    lateinit var layoutDetail: LayoutDetail

    /**
     * True unless the fragment arguments carry hide_internal_toolbar set to true; missing
     * arguments also give true, so the internal toolbar is shown by default.
     */
    val showInternalToolbar by lazy { arguments?.getBoolean("hide_internal_toolbar") != true }
    /**
     * Last visible range reported by the adapter, starting at -1/-1; doViewCreated replays it to
     * the view model after the listeners are wired.
     */
    private var visibleStart = -1
    private var visibleEnd = -1

    /** 是否支持拖拽能力 */
    open val supportDragItem: Boolean
        get() = false

    /**
     * Exists only when supportDragItem is true and the adapter is a DraggableListAdapter; cleared
     * in onDestroy so the next doViewCreated builds a fresh one, because creation is skipped while
     * it is non-null.
     */
    private var itemDragHelper: ItemDragHelper? = null

    /** 查找与触摸点同一行、位于触摸点之前的子View（触摸点落在行尾空白处时使用） */
    internal fun findNearbyChildViewUnder(x: Float, y: Float): View? {
        // Scans attached children from the last index down and returns the first one that is not
        // INVISIBLE, lies on the touch row (y within top..bottom after translation) and ends
        // before x: in left-to-right layouts its right edge is at or left of x, in RTL its left
        // edge is at or right of x. Example: in a row whose last cell ends at 720 px, a touch at
        // x=900 returns that cell, so sliding selection keeps tracking past the row end. Returns
        // null when no child qualifies or the list is empty.
        val childCount = recyclerView?.childCount ?: 0
        if (childCount > 0) {
            val isRtl = ResourceUtils.isRTL(context)
            for (index in childCount - 1 downTo 0) {
                // If the RecyclerView is gone in the middle of the scan, the search ends with
                // null.
                val child = recyclerView?.getChildAt(index) ?: return null
                if (child.visibility != View.INVISIBLE) {
                    val translationX = child.translationX
                    val translationY = child.translationY
                    val matched = if (isRtl) {
                        x <= child.left + translationX && y >= child.top + translationY &&
                            y <= child.bottom + translationY
                    } else {
                        x >= child.right + translationX && y >= child.top + translationY &&
                            y <= child.bottom + translationY
                    }
                    if (matched) {
                        return child
                    }
                }
            }
        }
        return null
    }

    /**
     * A grid layout gets a GridItemGapDecoration built from the grid detail, and any other detail
     * gets the plain ItemGapDecoration. refreshLayoutManager removes every decoration before
     * calling this again, so repeated refreshes do not stack gap decorations.
     */
    open fun addItemDecoration() {
        recyclerView?.apply {
            val gap: ItemGapDecoration = if (layoutDetail is GridLayoutDetail) {
                GridItemGapDecoration(layoutDetail as GridLayoutDetail)
            } else {
                ItemGapDecoration(layoutDetail)
            }
            addItemDecoration(gap)
        }
    }

    /**
     * 窗口尺寸变化时是否需要释放ViewData并重新加载
     *
     * @return [Boolean]
     */
    open fun needReleaseViewDataOnSizeChange(): Boolean {
        // Default true: after a width or screen-mode change, onAppUiStateChanged reapplies the
        // view model style and releases its view data and range. Override to return false to keep
        // the loaded data.
        return true
    }

    /**
     * Does nothing unless the current layout manager is a GridLayoutManager. It builds a new
     * LayoutDetail for the current context and copies span count, item width and horizontal gaps
     * into the existing layoutDetail instead of replacing it, keeping the same instance the
     * adapter and decorations were built with. It then swaps the decorations, re-attaches the drag
     * helper and sets the new span count last. Example: going from 4 to 6 columns sets
     * layoutDetail.spanCount to 6 before the new gap decoration is created from it.
     */
    open fun refreshLayoutManager(context: Context) {
        val gridLayoutManager = recyclerView?.layoutManager as? GridLayoutManager
        if (gridLayoutManager != null) {
            // 刷新时，重新计算设定LayoutDetail
            val newLayoutDetail = initLayoutDetail(requireContext())
            layoutDetail.spanCount = newLayoutDetail.spanCount
            layoutDetail.itemWidth = newLayoutDetail.itemWidth
            (layoutDetail as? GridLayoutDetail)?.replaceGaps((newLayoutDetail as? GridLayoutDetail)?.itemHorizontalGaps)

            // 刷新itemDecoration
            recyclerView?.takeIf { it.itemDecorationCount > 0 }
                ?.apply {
                    // Removes from the highest index down so the remaining indices stay valid
                    // while removing.
                    for (index in itemDecorationCount - 1 downTo 0) {
                        removeItemDecoration(getItemDecorationAt(index))
                    }
                }
            addItemDecoration()
            // 刷新拖拽设置
            if (supportDragItem && selectionActive) {
                itemDragHelper?.apply {
                    detach()
                    attach(this@BaseListFragment.recyclerView!!)
                }
            }
            // 刷新recyclerView设置
            gridLayoutManager.spanCount = newLayoutDetail.spanCount
        }
    }


    override fun createSidePaneListener(): ISidePaneListener? = this

    override fun isSidePaneEnabled() = getSidePaneAccessor().isSupportSidePane()

    /**
     * Order matters here. layoutDetail must exist before the view model gets its span count and
     * before getListAdapter runs, and itemViewDataBinding must be set before getListAdapter reads
     * it. The adapter is created before the RecyclerView is configured because the touch
     * processors cast it to ISlidingSelector.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(getRecyclerViewId())
        layoutDetail = initLayoutDetail(requireContext())

        baseListViewModel = onCreateViewModel().apply {
            spanCount = layoutDetail.spanCount
            onSetUpViewModelStyle(this)
            lifecycle.addObserver(this)
        }
        itemViewDataBinding = getViewDataBinding(view.context)
        recyclerAdapter = getListAdapter()
        // Records the real show time once, on the first draw of the first bound item, and then
        // detaches the draw listener.
        recyclerAdapter.setFirstDrawCallback(object : BaseListAdapter.FirstItemDrawCallback {
            override fun firstItemBind(itemView: View) {
                itemView.viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
                    override fun onDraw() {
                        if (isFirstDraw) {
                            RealShowTimeInstrument.endRecord(clazzSimpleName)
                            isFirstDraw = false
                        }
                        // 绘制过程中不能移除监听，切到主线程后再移除
                        val listener = this
                        AppScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT, {
                            itemView.viewTreeObserver.removeOnDrawListener(listener)
                        })
                    }
                })
            }
        })

        recyclerView?.apply {
            // Turns off splitting of multi-touch events across children, so a second finger goes
            // to the same target as the first and cannot start a separate click or drag on another
            // cell.
            setMotionEventSplittingEnabled(false)
            // 设置列表（此处出现单栏多栏布局等。
            layoutManager = when (val detail = layoutDetail) {
                is GridLayoutDetail -> GalleryGridLayoutManager(this, detail)
                else -> GalleryLinearLayoutManager(context)
            }

            this@BaseListFragment.addItemDecoration()
            adapter = recyclerAdapter

            itemAnimator = BaseListItemAnimator().apply {
                // After item animations end, decorations are invalidated so gap offsets are
                // recomputed for the final item positions.
                onAnimationsFinished = { recyclerView?.invalidateItemDecorations() }
            }

            // 设置拖拽
            if (supportDragItem && itemDragHelper == null) {
                (recyclerAdapter as? DraggableListAdapter<TViewData>)?.let {
                    // Only a DraggableListAdapter gets a drag helper; with any other adapter, drag
                    // support stays off even when supportDragItem is true.
                    itemDragHelper = ItemDragHelper(it).apply {
                        attach(this@BaseListFragment.recyclerView!!)
                    }
                }
            }

            // 对于复用Fragment的底层界面，不支持选择项的界面，不监听滑动选择/点击事件，避免分发到底层界面
            if (isPageItemSelectable()) {
                // 滑动选择事件选择项处理
                slidingSelectProcessor = recyclerView?.let {
                    // Hit test for sliding selection: the child directly under the finger, else
                    // the nearest preceding child on the same row from findNearbyChildViewUnder,
                    // else NO_POSITION. The processor is gated by isInSelectionMode and checks
                    // isItemSelected for each position.
                    SimpleSlidingSelectProcessor(
                        it,
                        recyclerAdapter as ISlidingSelector,
                        { isInSelectionMode() },
                        { x, y, _ ->
                            (it.findChildViewUnder(x, y) ?: findNearbyChildViewUnder(x, y))
                                ?.let { child -> it.getChildAdapterPosition(child) } ?: RecyclerView.NO_POSITION
                        },
                        { position -> isItemSelected(position) }
                    )
                }
                // 点击事件处理
                itemTouchClickProcessor = recyclerView?.let {
                    // Click processing uses only the direct hit test, so a tap in the blank space
                    // at the end of a row maps to NO_POSITION; long presses go to
                    // dispatchLongClick.
                    SimpleItemClickProcessor(
                        it,
                        recyclerAdapter as ISlidingSelector,
                        { x, y, _ -> it.findChildViewUnder(x, y)?.let { child -> it.getChildAdapterPosition(child) } ?: RecyclerView.NO_POSITION },
                        { position, _ -> dispatchLongClick(position) }
                    )
                }

                addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                        // Each processor is asked before the results are combined, so all three
                        // see every event even when an earlier one already claims it; the list
                        // intercepts if any of them does.
                        val touchClickHandled = (itemTouchClickProcessor?.processInterceptTouchEvent(event) ?: false)
                        //slidingSelectProcessor只有选择模式enable,在这里面每次接收Action分发时会判Enable，选择模式外不会处理。
                        val slidingSelectHandled = (slidingSelectProcessor?.processInterceptTouchEvent(event) ?: false)
                        val dragHandled = (itemDragHelper?.onInterceptTouchEvent(rv, event) ?: false)
                        GLog.d("BaseListFragment") {
                            "onInterceptTouchEvent event:$event touchClickHandled:$touchClickHandled" +
                                " slidingSelectHandled:$slidingSelectHandled dragHelperHandled:$dragHandled"
                        }
                        return touchClickHandled || slidingSelectHandled || dragHandled
                    }

                    // Once the stream is intercepted, it goes only to the sliding selector and the
                    // drag helper; the click processor sees events only through interception.
                    override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
                        slidingSelectProcessor?.processTouchEvent(event)
                        itemDragHelper?.onTouchEvent(rv, event)
                    }

                    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                        // 作为父控件来说这里没有被子view调用到，所以这里实现是空的
                    }
                })
            } else {
                // 不接管滑动选择能力时，仍需要一个接管拖拽功能的OnItemTouchListener
                itemDragHelper?.let { addOnItemTouchListener(it) }
            }
        }

        // Bottom padding comes from the subclass and is applied after the adapter is set; the
        // other paddings are kept.
        refreshRecyclerPadding()
        recyclerAdapter.run {
            // Caches the range so doViewCreated can replay it, and forwards it to the view model.
            onVisibleRangeChangedListener = { start: Int, end: Int ->
                visibleStart = start
                visibleEnd = end
                baseListViewModel?.setVisibleRange(start, end)
            }
            // The adapter's refresh activity is mirrored into the view model's isActive flag.
            onRefreshStateChangedListener = { active: Boolean -> baseListViewModel?.isActive = active }
            itemClickListener = this@BaseListFragment
            slidingSelectListener = this@BaseListFragment
        }
        baseListViewModel?.registerOnSelectionListener(this)

        // 初始化toolbar
        initToolbar(view)
        // 同步可见范围
        baseListViewModel?.setVisibleRange(visibleStart, visibleEnd)
        // Trace of emissions: a first load going from 0 to 120 items sets the total count and,
        // with a null or empty differ, calls notifyDataSetChanged. A later change from 120 to 118
        // with a differ dispatches only that differ's events through diffUpdateListener. With the
        // count unchanged at 120, the count block is skipped, fullUpdate stays false and only the
        // differ's events, if any, are dispatched.
        baseListViewModel?.activeInfoLiveData?.observe(this) {
            val oldCount: Int = recyclerAdapter.totalCount
            val currentCount: Int = baseListViewModel?.totalSize ?: 0
            var fullUpdate = false
            GLog.d(logTag, "afterViewCreated.totalCount:$oldCount->$currentCount first=$isFirstLoadData ${it.differ}")
            // 非首次加载且新旧数量都为0时无需刷新
            if (!isFirstLoadData && currentCount == 0 && oldCount == 0) {
                return@observe
            }
            // A count of zero, any change of count, or the first load updates the adapter total
            // and calls onTotalCountChanged before the data set is replaced.
            if (currentCount == 0 || oldCount != currentCount || isFirstLoadData) {
                isFirstLoadData = false
                recyclerAdapter.totalCount = currentCount
                // A full refresh is chosen only inside this block, and only when the emission
                // carries no differ events.
                fullUpdate = it.differ.isNullOrEmpty()
                onTotalCountChanged(currentCount)
            }
            // The data set is replaced on every emission, even when only diff events are
            // dispatched below.
            // Slots not built yet are null; the adapter hands its items out as nullable.
            @Suppress("UNCHECKED_CAST")
            recyclerAdapter.setDataSet(it.activeViewDataArray.asList() as List<TViewData>, it.differ.isNullOrEmpty())
            if (fullUpdate) {
                if (GProperty.DEBUG) {
                    GLog.d(logTag, "doViewCreated trigger notifyDataSetChanged, thread:${Thread.currentThread().id}:${Thread.currentThread().name}")
                }
                recyclerAdapter.notifyDataSetChanged()
            } else {
                it.differ?.dispatchUpdateEventsTo(diffUpdateListener)
            }
            // Subclasses receive the raw array, which may contain null slots.
            onViewDataChanged(it.activeViewDataArray)
        }
        baseListViewModel?.selectLimitLiveData?.observe(this) {
            onCheckSelectLimit(it!!)
        }
        // 同步列表选择模式变更
        baseListViewModel?.selectionMode?.observe(this) { selectionModeActive ->
            val context = this@BaseListFragment.context
            // The observer is bound to the fragment's lifecycle, so it can fire while no context
            // is attached; such emissions are ignored and selectionActive keeps its old value.
            if (context == null) {
                GLog.e(logTag, "onEnterSelectionMode. Fragment $this not attached to a context.")
                return@observe
            }
            // selectionActive is updated before the hooks run, so onEnterSelection and
            // onExitSelection already see the new state; dragging is allowed only while selecting.
            selectionActive = selectionModeActive!!
            itemDragHelper?.dragEnable = selectionModeActive
            if (selectionModeActive) {
                // 同步点击/滑动处理器进入选择模式
                itemTouchClickProcessor?.enterSelectionMode()
                // canShowSelectionMode is passed for both of the sliding processor's flags, and
                // the adapter's spec combines the mode with both display flags.
                slidingSelectProcessor?.enterSelectionMode(canShowSelectionMode, canShowSelectionMode)
                recyclerAdapter.setSelectionMode(makeSelectModeSpec(true, canShowSelectionMode, canShowCheckedMode))
                onEnterSelection()
            } else {
                // 同步点击/滑动处理器退出选择模式
                itemTouchClickProcessor?.exitSelectionMode()
                slidingSelectProcessor?.exitSelectionMode()
                recyclerAdapter.setSelectionMode(makeSelectModeSpec(false, canShowSelectionMode, canShowCheckedMode))
                onExitSelection()
            }
        }
    }

    /**
     * Drag support decides the adapter type: a DraggableListAdapter reports finished drags to
     * onDragEnd, otherwise a plain BaseListAdapter is used. Both are built from layoutDetail and
     * itemViewDataBinding, which must be initialized first.
     */
    open fun getListAdapter(): BaseListAdapter<TViewData> {
        return if (supportDragItem) {
            DraggableListAdapter(layoutDetail, itemViewDataBinding).apply {
                onDragEndedCallback = { from: DragData, to: DragData -> onDragEnd(from, to) }
            }
        } else {
            BaseListAdapter(layoutDetail, itemViewDataBinding)
        }
    }

    /** 拖拽结束回调，由子类处理 */
    open fun onDragEnd(from: DragData, to: DragData) {}

    /** 列表数据变化后的回调 */
    open fun onViewDataChanged(viewDataArray: Array<TViewData?>) {}

    override fun onResume() {
        super.onResume()
        // A missing view model gives a null totalSize, which is not 0, so the page stays; only a
        // confirmed empty list with needExitWhenEmpty set closes it.
        if (baseListViewModel?.totalSize == 0 && needExitWhenEmpty) {
            exitCurrentFragment()
        }
        refreshToolbar()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the subclass's view model style for the new configuration; layout changes are
        // handled in onAppUiStateChanged.
        baseListViewModel?.let { onSetUpViewModelStyle(it) }
    }

    /** 刷新toolbar */
    open fun refreshToolbar() {
    }

    /** 处理总数反馈变化,由列表的不同分支给子类提供 */
    open fun onTotalCountChanged(newCount: Int) {}

    /**在viewModel设置列表样式*/
    open fun onSetUpViewModelStyle(viewModel: ListViewModel<Data, TViewData>) {}

    /***返回列表的样式{@link LayoutDetail}*/
    abstract fun initLayoutDetail(context: Context): LayoutDetail

    /** 返回RecyclerView的id */
    @IdRes
    abstract fun getRecyclerViewId(): Int

    abstract fun getViewDataBinding(context: Context): TViewDataBinding

    override fun onItemClick(position: Int, childPosition: Int, viewData: TViewData?) {
    }

    /**
     * Sliding selection callbacks go to the view model; without one, the start reports false and
     * the other callbacks do nothing.
     */
    override fun onSlidingSelectStart(position: Int, selected: Boolean) =
        baseListViewModel?.onSlidingSelectStart(position, selected) ?: false

    override fun onSlidingSelectRangeChanged(beginPosition: Int, endPosition: Int, step: Int, selected: Boolean) =
        baseListViewModel?.onSlidingSelectRangeChanged(beginPosition, endPosition, step, selected) ?: Unit

    override fun onSlidingSelectEnd() = baseListViewModel?.onSlidingSelectEnd() ?: Unit

    /**
     * On a resumed page in selection mode, back leaves selection mode unless a drag is in
     * progress, and this branch returns false; otherwise the superclass decides.
     */
    override fun onBackPressed(): Boolean {
        var handled = false
        if (selectionActive && isResumed) {
            val isDragging = (recyclerAdapter as? DraggableListAdapter<TViewData>)?.isDragging ?: false
            if (!isDragging) {
                exitSelectionMode()
            }
        } else {
            handled = super.onBackPressed()
        }
        return handled
    }

    open fun onEnterSelection() {
    }

    open fun onExitSelection() {
    }

    open fun isPageItemSelectable(): Boolean {
        return true
    }

    /**
     * State 1 makes the view model skip its next data refresh; any other state clears that flag.
     */
    open fun onRemoveActionCallback(results: List<Path>?, state: Int) {
        GLog.d(logTag, "onRecycleActionCallback, state: $state")
        baseListViewModel?.needSkipRefreshData = state == 1
    }

    /**
     * Does nothing while isSelectionChangeNotifyEnabled is false or when the view is gone.
     * Otherwise it posts to the view and then rebinds the adapter's visible range from a UI
     * coroutine tied to the fragment lifecycle, so the range is read only when the rebind runs.
     */
    override fun onSelectionChange(path: Path?, state: NotifyState) {
        if (!isSelectionChangeNotifyEnabled) return
        view?.post {
            lifecycleScope.coroutineLaunch(Dispatchers.UI) {
                recyclerAdapter.notifyItemRangeChanged(
                    recyclerAdapter.visibleRange.start,
                    recyclerAdapter.visibleRange.length()
                )
            }
        }
    }

    /**
     * Maps the data position to an adapter position by adding the header count; for example,
     * position 5 with one header becomes adapter position 6. If that row is bound, its binding
     * sets the check state, animating only when the list is not auto-scrolling. If no holder or
     * binding is found, the row is rebound later through notifyItemChanged. onSelectionStateChange
     * runs in both cases.
     */
    override fun onSelectItemChange(position: Int, selected: Boolean) {
        val thisContext = context
        if (thisContext == null) {
            GLog.e(logTag, "onSelectionChange. Fragment $this not attached to a context.")
            return
        }
        val adapterPosition = recyclerAdapter.headerCount + position
        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(adapterPosition)
        val checkStateHolder = viewHolder as? BaseListViewHolder<*>
        val viewData = checkStateHolder?.viewDataBinding
        viewData?.setChecked(selected, !recyclerAdapter.isAutoScrolling)

        if (viewHolder == null || viewData == null) {
            GLog.e(
                logTag,
                "onSelectionChange. position=$position, selected=$selected, viewHolder=$viewHolder, viewData=$viewData, thread:${Thread.currentThread().id}:${Thread.currentThread().name}",
            )
            lifecycleScope.coroutineLaunch(Dispatchers.UI + loggingExceptionHandler) {
                recyclerAdapter.notifyItemChanged(adapterPosition)
            }
        }
        onSelectionStateChange()
    }

    /** While true, a change of the whole selection rebinds the visible rows (aiunit.vision.DispatchRunnable 0). */
    var isSelectionChangeNotifyEnabled = true

    /** Rebinds the rows in the adapter's visible range. */
    fun notifyVisibleRangeChanged() {
        // The range is read at call time, unlike onSelectionChange, which posts first.
        recyclerAdapter.notifyItemRangeChanged(recyclerAdapter.visibleRange.start, recyclerAdapter.visibleRange.length())
    }

    /**
     * The selection helpers below delegate to the view model and return null when it has not been
     * created.
     */
    fun selectAll(): Unit? = baseListViewModel?.selectAll()

    fun unselectAll(): Unit? = baseListViewModel?.unselectAll()

    fun enterSelectionMode(position: Int): Unit? = baseListViewModel?.enterSelectionMode(position)

    fun submitSelection(completedHandle: (Set<Path>) -> Unit): Unit? =
        baseListViewModel?.submitSelection(completedHandle)

    val selectedItemCount: Int?
        get() = baseListViewModel?.getSelectedItemCount()

    val selectedItems: Set<Path>?
        get() = baseListViewModel?.getSelectedItems()

    /**
     * The view model delivers the counts to the callback as a Bundle; nothing is called back when
     * there is no view model.
     */
    fun getSelectedItemSpecifiedCount(getSpecifiedCount: (Bundle) -> Unit) {
        baseListViewModel?.getSelectedItemImageAndVideoCount(getSpecifiedCount)
    }

    /**
     * Only affects a DraggableListAdapter; with a plain adapter the count is ignored.
     */
    fun setExtraFixHeadListCount(count: Int) {
        (recyclerAdapter as? DraggableListAdapter<TViewData>)?.extraFixHeadListCount = count
    }

    /** 进入选择模式后，分发选择项选择状态 */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    open fun selectItem(position: Int, selected: Boolean = true): Boolean =
        baseListViewModel?.selectItem(position, selected) ?: false

    /** 进入选择模式后，分发选择项选择状态 */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun unselectItem(position: Int, notify: Boolean = true): Boolean =
        baseListViewModel?.unselectItem(position, notify) ?: false

    /** 进入选择模式后，分发选择项选择状态 */
    fun toggleItemSelection(position: Int): Boolean =
        baseListViewModel?.toggleItemSelection(position) ?: false

    /** 进入选择模式后，判断当前是否被选中 */
    fun isItemSelected(position: Int): Boolean =
        baseListViewModel?.isItemSelected(position) ?: false

    /**
     * False when no view model exists.
     */
    fun isSelectAll(): Boolean =
        baseListViewModel?.isSelectAll() ?: false

    /** 长按事件分发，默认不处理
     * @param position Int
     * @return Boolean
     */
    open fun dispatchLongClick(position: Int): Boolean {
        // Default returns false and leaves long presses unhandled; subclasses override it to act
        // on the long-pressed position.
        return false
    }

    /**
     * 选中状态变化时回调
     */
    open fun onSelectionStateChange(): Unit = Unit

    /**
     * Called from doViewCreated; the result gets the span count, the style and lifecycle
     * observation before any data is observed.
     */
    abstract fun onCreateViewModel(): ListViewModel<Data, TViewData>

    /** 返回RecyclerView的底部padding */
    abstract fun getRecyclerViewPaddingBottom(): Int

    /** 获取最后一项的顺序索引 */
    open fun getMaxScrollPosition(): Int = (recyclerAdapter.totalCount - 1).coerceAtLeast(0)

    /** 当LiveData发生变化时触发,由子类处理 */
    open fun onCheckSelectLimit(selectLimitType: SelectLimitType) {}

    /**
     * Only the bottom padding changes; left, top and right keep the RecyclerView's current values.
     */
    open fun refreshRecyclerPadding() {
        recyclerView?.apply {
            val recyclerViewPaddingBottom = getRecyclerViewPaddingBottom()
            setPadding(paddingLeft, paddingTop, paddingRight, recyclerViewPaddingBottom)
        }
    }

    /**
     * An album flagged support_is_self_album is checked first and gives user_created_album. Next,
     * a non-blank bucketPath that does not start with the DCIM bucket path, compared
     * case-insensitively, gives non_system_app_album. A missing or blank bucketPath, a path under
     * DCIM, or missing abilities give system_album.
     */
    fun updateAlbumType(viewData: AlbumViewData) =
        if (viewData.supportedAbilities
                ?.getBoolean("support_is_self_album", false) == true
        ) {
            "user_created_album"
        } else if (viewData.supportedAbilities
                ?.getString("bucketPath", "")
                .orEmpty().run {
                    !isBlank() && !startsWith(
                        Dir.DCIM.bucketPath,
                        true
                    )
                }
        ) {
            "non_system_app_album"
        } else {
            "system_album"
        }

    /**
     * Turns the differ's data positions into adapter positions by adding the header count; for
     * example, with 2 headers an insert of 3 items at data position 0 becomes
     * notifyItemRangeInserted(2, 3).
     */
    open inner class DiffCallback : SectionDiffer.UpdateEventsCallback {
        fun getItemPosition(position: Int): Int {
            return recyclerAdapter.headerCount + position
        }

        override fun onChanged(position: Int, count: Int) {
            val itemPosition = getItemPosition(position)
            if (GProperty.DEBUG){
                GLog.d(logTag, "onChanged DiffCallback trigger notifyItemRangeChanged, thread:${Thread.currentThread().id}:${Thread.currentThread().name}")
            }
            // The null payload asks for a full rebind of the changed rows rather than a partial
            // one.
            recyclerAdapter.notifyItemRangeChanged(itemPosition, count, null)
        }

        override fun onInserted(position: Int, count: Int) {
            val itemPosition = getItemPosition(position)
            if (GProperty.DEBUG){
                GLog.d(logTag, "onInserted DiffCallback trigger notifyItemRangeInserted, thread:${Thread.currentThread().id}:${Thread.currentThread().name}")
            }
            recyclerAdapter.notifyItemRangeInserted(itemPosition, count)
        }

        override fun onMoved(position: Int, toPosition: Int) {
            val itemPosition = getItemPosition(position)
            val toItemPosition = getItemPosition(toPosition)
            if (GProperty.DEBUG){
                GLog.d(logTag, "onMoved DiffCallback trigger notifyItemMoved, thread:${Thread.currentThread().id}:${Thread.currentThread().name}")
            }
            // Both ends of a move are shifted by the same header count.
            recyclerAdapter.notifyItemMoved(itemPosition, toItemPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            val itemPosition = getItemPosition(position)
            if (GProperty.DEBUG){
                GLog.d(logTag, "onRemoved DiffCallback trigger notifyItemRangeRemoved, thread:${Thread.currentThread().id}:${Thread.currentThread().name}")
            }
            recyclerAdapter.notifyItemRangeRemoved(itemPosition, count)
        }
    }

    /** 支持点击状态栏滚动 */
    override fun supportClickStatusBar(): Boolean {
        // Lets a tap on the status bar scroll the list to the top.
        return true
    }

    /**
     * Ignored during a sliding selection so the list does not move under the finger. Otherwise it
     * jumps to the first visible position capped at the number of attached children, then
     * smooth-scrolls to 0 in a posted runnable. Example: with first visible position 500 and 30
     * children, it jumps to 30 and animates the rest of the way.
     */
    override fun onStatusBarClicked() {
        super.onStatusBarClicked()
        if (slidingSelectProcessor?.isSlidingSelecting == true) {
            // do nothing while sliding selecting.
            return
        }
        recyclerView?.run {
            val autoScrollPosition = layoutManager?.findFirstVisiblePosition() ?: 0
            scrollToPosition(autoScrollPosition.coerceAtMost(childCount))
            post { smoothScrollToPosition(0) }
        }
    }

    /** 再次点击已选中的Tab时滚动列表 */
    override fun onClickSelectedTabAgain() {
        // In positive order it scrolls to the end. The target is getMaxScrollPosition, and the
        // list first jumps to the larger of the last visible position and the target minus the
        // attached child count, then smooth-scrolls. Example: 1000 items, 40 children and last
        // visible position 20 give a jump to 959 and an animation to 999. Any other order behaves
        // like a status bar tap.
        if (isPositiveOrder()) {
            if (slidingSelectProcessor?.isSlidingSelecting == true) {
                // do nothing while sliding selecting.
                return
            }
            val autoScrollPosition = getMaxScrollPosition().coerceAtLeast(0)
            recyclerView?.run {
                val first = layoutManager?.findLastVisiblePosition() ?: 0
                val newAutoScrollPosition: Int = first.coerceAtLeast(autoScrollPosition - childCount)
                scrollToPosition(newAutoScrollPosition)
                post { smoothScrollToPosition(autoScrollPosition) }
            }
        } else {
            onStatusBarClicked()
        }
    }

    /** 初始化内部toolbar */
    open fun initToolbar(view: View) {
        // The AppBarLayout is looked up by id whether or not it is shown; when the internal
        // toolbar is hidden, the layout is set to GONE and no toolbar setter is bound.
        internalAppbarLayout = view.findViewById<AppBarLayout>(R.id.appbar_layout)
        if (showInternalToolbar) {
            internalAppbarLayout?.visibility = View.VISIBLE
            //设置状态栏文字底色的toolbar
            with(ToolbarHelper) {
                setupToolbarWithView(
                    backEnabled = true,
                    topPaddingType = 1,
                    targetView = recyclerView,
                    supportImmersive = isSupportImmersive,
                )
            }
            bindToolbarSetter(generateToolbarSetter())
        } else {
            internalAppbarLayout?.visibility = View.GONE
        }
    }

    /**
     * The default uses the micro thumbnail key for every position; subclasses may vary it by
     * position.
     */
    open fun getThumbSizeType(position: Int): Int {
        return ThumbnailSizeUtils.getMicroThumbnailKey()
    }

    /**
     * Within this class it is read only when the selectionMode observer builds the adapter's
     * select-mode spec.
     */
    var canShowCheckedMode = true

    /**
     * When it changes during selection mode, the whole list is rebound so cells update how they
     * show selection; the adapter check covers changes made before doViewCreated.
     */
    var canShowSelectionMode by Delegates.observable(true) { _, old, new ->
        if (selectionActive && old != new) {
            // 显示状态变化后刷新列表
            GLog.d(logTag, "canShowSelectionMode: new: $new")
            if (isRecyclerAdapterInitialized) {
                if (GProperty.DEBUG){
                    GLog.d(logTag, "canShowSelectionMode trigger notifyDataSetChanged, thread:${Thread.currentThread().id}:${Thread.currentThread().name}")
                }
                recyclerAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Set only when isPageItemSelectable returns true; the status bar and tab handlers read it to
     * skip scrolling during a sliding selection.
     */
    var slidingSelectProcessor: SimpleSlidingSelectProcessor? = null

    /**
     * Set only for selectable pages; the selectionMode observer switches its mode.
     */
    var itemTouchClickProcessor: SimpleItemClickProcessor? = null

    var fastScroller: RecyclerViewFastScroller? = null

    /** 内部的AppBarLayout */
    var internalAppbarLayout: AppBarLayout? = null

    /**
     * Each call returns a new BaseListSystemBarStyle with the mock navigation bar enabled.
     */
    override fun getSystemBarStyle(): FragmentSystemBarStyle = BaseListSystemBarStyle()

    abstract fun generateToolbarSetter(): TemplateFragment.ToolbarSetter

    /**
     * Applies window insets to this fragment. On init it sets the mock navigation bar flag and the
     * card background color. On each update it sets the bar appearances, the content padding and
     * the navigation or menu bar colors.
     */
    open inner class BaseListSystemBarStyle(
        private val mockNaviBarEnable: Boolean = true,
    ) : FragmentSystemBarStyle(this@BaseListFragment) {
        override fun onInit() {
            this@BaseListFragment.setMockNaviBarEnable(mockNaviBarEnable)
            this@BaseListFragment.setMockNaviBarColor(
                COUIThemeUtils.getThemeAttrColor(
                    this@BaseListFragment.context,
                    com.oplus.gallery.foundation.ui.R.attr.gColorBackgroundWithCard
                )
            )
        }

        override fun onUpdate(windowInsets: WindowInsetsCompat, initialized: Boolean) {
            // Appearance and side pane icon colors are refreshed only after initialization and
            // only when the subclass allows it.
            if (initialized && isCanUpdateStatusAndSideIcon()) {
                this@BaseListFragment.setNaviBarAppearance(this@BaseListFragment.isStatusBarLightAppearance())
                this@BaseListFragment.setStatusBarAppearance(this@BaseListFragment.isStatusBarLightAppearance())
                this@BaseListFragment.getSidePaneAccessor().adjustControlIconColor(
                    this@BaseListFragment.context,
                    this@BaseListFragment.currentShouldToolbarTint()
                )
            }

            val mNaviBarInsets = windowInsets.naviBarInsets()
            // Top padding is 0 in floating-window mode below Android R or when the page is
            // immersive; otherwise it is the status bar height. Bottom padding uses the navigation
            // bar inset only when virtual keys are present, while the left and right insets are
            // always applied.
            val statusBarHeightValue = when {
                this@BaseListFragment.isFloatingWindowMode() && !ApiLevelUtil.isAtLeastAndroidR() -> 0
                else -> this@BaseListFragment.statusBarHeight()
            }
            val statusBarHeight = when {
                this@BaseListFragment.isSupportImmersive -> 0
                else -> statusBarHeightValue
            }
            val naviBarHeight = when {
                this@BaseListFragment.hasVirtualKey() -> mNaviBarInsets.bottom
                else -> 0
            }
            this@BaseListFragment.setContentPadding(mNaviBarInsets.left, statusBarHeight, mNaviBarInsets.right, naviBarHeight)
            // 导航栏背景颜色设为透明
            windowInsets.naviBarInsets()
            this@BaseListFragment.setNaviBarColor(0)
            // 底部菜单栏可见时，设置对应背景颜色
            val menuBarColor = when {
                this@BaseListFragment.getBottomMenuBar()?.isVisible() == true ->
                    this@BaseListFragment.context?.getColor(SupportR.color.coui_color_bottom_bar) ?: 0
                else -> 0
            }
            when {
                mockNaviBarEnable -> this@BaseListFragment.setMockNaviBarColor(menuBarColor)
                else -> this@BaseListFragment.setNaviBarColor(menuBarColor)
            }
        }

        /**
         * Subclasses return false to leave bar appearance and side pane icons unchanged on inset
         * updates.
         */
        open fun isCanUpdateStatusAndSideIcon(): Boolean {
            return true
        }
    }

    /**
     * Keeps the bottom menu bar above the gesture bar by setting its bottom margin to the current
     * gesture bar height.
     */
    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        getBottomMenuBar()?.let {
            it.updateMargin(bottom = getCurrentGestureBarHeight())
        }
    }

    companion object {
        const val NO_ITEMS = 0
    }

    /**
     * Reacts only when the window width or screen mode changed. The layout is refreshed first so
     * layoutDetail carries the new spans. Then the view model style is reapplied and its view data
     * released when needReleaseViewDataOnSizeChange allows it, and finally the adapter recomputes
     * its visible range.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        GLog.d(logTag, "onAppUiStateChanged,windowWidth:${config.windowWidth} windowHeight:${config.windowHeight}")
        if (config.windowWidth.isChanged() || config.screenMode.isChanged()) {
            refreshLayoutManager(requireContext())
            // 需要释放数据重新加载，具体原因看 { @link BaseListFragment#needReleaseViewDataOnSizeChange}
            val viewModel = baseListViewModel
            if (viewModel != null && needReleaseViewDataOnSizeChange()) {
                viewModel.apply {
                    onSetUpViewModelStyle(this)
                    releaseViewDataAndRange()
                }
            }
            recyclerAdapter.resetAndJudgeVisibleRange()
        }
    }

    /**
     * Detaching and clearing the helper lets a later doViewCreated create a new one for the new
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        itemDragHelper?.detach()
        itemDragHelper = null
    }

    /**
     * Guards code paths, such as the canShowSelectionMode observer, that can run before
     * doViewCreated has created the adapter.
     */
    val isRecyclerAdapterInitialized: Boolean get() = ::recyclerAdapter.isInitialized

    /**
     * Returns -1 when there is no view model, otherwise the view model's result.
     */
    override fun enterSelectionMode(): Int {
        return baseListViewModel?.enterSelectionMode() ?: -1
    }

    override fun exitSelectionMode() {
        baseListViewModel?.exitSelectionMode()

    }

    /**
     * Answers from the local mirror, which changes only when the selectionMode observer runs or
     * onExitCurrentFragment clears it.
     */
    override fun isInSelectionMode(): Boolean {
        return selectionActive
    }

    /**
     * Clears selection right away: it asks the view model to exit, runs onExitSelection and resets
     * the flag without waiting for the selectionMode observer.
     */
    override fun onExitCurrentFragment() {
        if (selectionActive) {
            exitSelectionMode()
            onExitSelection()
            selectionActive = false
        }
    }

    /**
     * False when there is no RecyclerView.
     */
    override fun isRecycleViewAnimating(): Boolean {
        return recyclerView?.isAnimating ?: false
    }
}
