/*
 * Fragment that lists side-pane albums in a RecyclerView under one header row and lets the user
 * pick an entry, reorder entries by dragging and remove them while in edit (selection) mode.
 * Clicks on the header or on an album are turned into an index for
 * SidePaneSetViewModel.selectItem, with header entries mapped to -1, -2 and -3. Selection changes
 * come back through onSelectItemChange, which refreshes the row and reports a header or item event
 * to sidePaneEventListener. The adapter, view model and ItemTouchHelper are kept in fields filled
 * by getListAdapter, onCreateViewModel and doViewCreated. A selection asked for before the view
 * model exists is held in pendingSelectPosition and replayed in doViewCreated.
 */
package com.coloros.gallery3d.app.sidepane.ui

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.coloros.gallery3d.R
import com.coloros.gallery3d.app.sidepane.ISidePaneEventListener
import com.coloros.gallery3d.app.sidepane.SidePaneEventType
import com.coloros.gallery3d.app.sidepane.viewmodel.SidePaneSetViewModel
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.garberex.appcompat.theme.COUIThemeUtils
import com.google.android.material.appbar.COUICollapsableAppBarLayout
import com.google.android.material.appbar.COUICollapsingToolbarLayout
import com.oplus.aiunit.vision.SidePaneClickListener
import com.oplus.aiunit.vision.LayoutChangeDispatcher
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.basebiz.sidepane.ISidePaneWithViewStateAdjust
import com.oplus.gallery.basebiz.sidepane.isFlat
import com.oplus.gallery.basebiz.sidepane.isSliding
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.graphics.StyleData

@RouterNormal(path = SidePaneFragment.FRAGMENT_ROUTER_ENTRANCE)
class SidePaneFragment : BaseListFragment<MediaSet, AlbumViewData, SidePaneViewDataBinding>() {

    /**
     * Receives HEADER_CLICK and ITEM_CLICK events from onSelectItemChange, but only when the
     * selection change is animated; while it is null, those events are dropped.
     */
    var sidePaneEventListener: ISidePaneEventListener? = null

    /**
     * Set in getListAdapter; doViewCreated and onDragEnd read it to add the header view, attach
     * drag handling and convert adapter positions into data positions.
     */
    private var adapter: SidePaneAdapter<AlbumViewData>? = null

    /**
     * Filled as a side effect of onCreateViewModel; while it is null, selectItem stores the
     * position in pendingSelectPosition instead.
     */
    private var sidePaneViewModel: SidePaneSetViewModel? = null

    private var doneEditText: TextView? = null

    private var editIcon: ImageView? = null

    private var expandButton: ImageView? = null

    private var editLayout: RelativeLayout? = null

    private var appBarLayout: COUICollapsableAppBarLayout? = null

    private var collapsingToolbarLayout: COUICollapsingToolbarLayout? = null

    /**
     * Assigned from outside through setSidePaneLayout; null makes doViewCreated, updateIconMargins
     * and the edit-state toggles skip their layout work.
     */
    internal var sidePaneLayout: SidePaneLayout? = null

    private var viewStateAdjust: ISidePaneWithViewStateAdjust? = null

    /**
     * Created in doViewCreated; onDrag in getViewDataBinding calls startDrag on it, so dragging
     * does nothing until it is set.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    private val animationHelper = SidePaneAnimationHelper()

    /**
     * Int.MAX_VALUE marks that no selection is waiting; any other value is replayed once in
     * doViewCreated and then reset.
     */
    private var pendingSelectPosition: Int = Int.MAX_VALUE

    /**
     * Returning true while the pane is sliding makes the RecyclerView route the gesture to this
     * listener's onTouchEvent, which does nothing, so item rows get no touches mid-slide.
     */
    private val disableItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return getSidePaneAccessor().isSliding()
        }
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        // viewStateAdjust is created only when both the side-pane accessor and the activity are
        // available; otherwise the edit icon is never bound to it.
        getSidePaneAccessor()?.let { accessor ->
            activity?.let {
                viewStateAdjust = EditIconVisibilityAdjust(
                    it,
                    this,
                    accessor,
                    { isInSelectionMode() },
                )
            }
        }
        appBarLayout = view.findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = view.findViewById(R.id.collapsingToolbarLayout)
        editLayout = view.findViewById(R.id.editLayout)
        editIcon = view.findViewById<ImageView>(R.id.edit)?.also {
            viewStateAdjust?.bindView(it)
            it.setOnClickListener(
                SidePaneClickListener(this, 1)
            )
        }
        doneEditText = view.findViewById<TextView>(R.id.doneEdit)?.also {
            it.setOnClickListener(
                SidePaneClickListener(this, 2)
            )
            COUITextViewCompatUtil.setPressRippleDrawable(it)
        }
        sidePaneViewModel?.setViewData(
            AlbumViewData(
                "",
                0,
                "",
                true,
                0L,
                0,
                ""
            )
        )
        // The header binding reuses the fragment's animationHelper and the view model's
        // headerViewData, so header and item animations share one helper that onDestroy cancels.
        context?.let { context ->
            adapter?.addHeaderView(SidePaneHeaderViewDataBinding(context, animationHelper).apply {
                // Header item 0 becomes -1, 1 becomes -2 and 2 becomes -3; onSelectItemChange
                // reverses this mapping. An unknown header index is logged and treated as -1.
                onHeaderItemClickCallback = {
                    // 头部条目位置映射为负数的选中索引
                    val index = when (it) {
                        0 -> {
                            -1
                        }

                        1 -> {
                            -2
                        }

                        2 -> {
                            -3
                        }

                        else -> {
                            GLog.d(TAG, "onHeaderItemClickCallback, selectedPosition unknown")
                            -1
                        }
                    }
                    sidePaneViewModel?.selectItem(index)
                }
            }, sidePaneViewModel?.headerViewData)
        }

        // 控制side pane view的缓存个数
        recyclerView?.setItemViewCacheSize(-1)

        // 侧边面板滑动时禁止点击事件
        recyclerView?.addOnItemTouchListener(disableItemTouchListener)

        // recyclerview滑动时刷新navibar高度
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Recomputes bottom padding only when the scroll state changes, not on every scrolled
            // frame, so the padding follows the toolbar state once a scroll starts or stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val bottomPadding = collapsingToolbarLayout?.let {
                    // Both halves of the condition share !isCollapsed, so any non-collapsed
                    // toolbar gets the fixed side-fragment padding and a collapsed one gets the
                    // navigation bar height.
                    if (it.isExpanded && !it.isCollapsed || !it.isExpanded && !it.isCollapsed) {
                        resources.getDimensionPixelSize(R.dimen.app_side_fragment_padding_bottom)
                    } else {
                        bottomNaviBarHeight()
                    }
                } ?: run {
                    bottomNaviBarHeight()
                }
                recyclerView.setPadding(
                    recyclerView.paddingLeft,
                    recyclerView.paddingTop,
                    recyclerView.paddingRight,
                    bottomPadding
                )
            }
        })

        // Drag reordering uses a callback built on the same adapter and animation helper; the
        // helper is stored so item bindings can start drags on it.
        adapter?.let { sidePaneAdapter ->
            val itemCallback = SidePaneItemTouchHelperCallback(sidePaneAdapter, animationHelper)
            val helper = ItemTouchHelper(itemCallback)
            helper.attachToRecyclerView(recyclerView)
            itemTouchHelper = helper
        }

        // Replays a selection requested before the view model existed. The pending value is
        // cleared once it has been replayed.
        if (pendingSelectPosition != Int.MAX_VALUE) {
            sidePaneViewModel?.let {
                it.selectItem(pendingSelectPosition)
                pendingSelectPosition = Int.MAX_VALUE
            }
        }
        // Drawer padding must be updated before the drawer layout is initialised.
        sidePaneLayout?.apply {
            updateDrawerViewPadding()
            initDrawerLayout()
        }
        updateExpandButtonVisibility()
        collapsingToolbarLayout?.apply {
            setEditStyle(true)
            setIsInsideSideNavigationBar(true)
        }
        toolbar?.apply {
            setIsInsideSideNavigationBar(true)
            setIsTitleCenterStyle(true)
        }
        setToolbarTitle(R.string.app_name)

        appBarLayout?.addOnLayoutChangeListener(LayoutChangeDispatcher(this, 0))
    }

    /**
     * A pane that is no longer visible cannot stay in edit mode, so selection mode is left first;
     * the Done text, expand button and icon margins are then brought in line with the new state.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        if (!getSidePaneAccessor().isVisible() && isInSelectionMode()) {
            exitSelectionMode()
        }
        doneEditText?.visibility = if (getSidePaneAccessor().isVisible() && isInSelectionMode()) View.VISIBLE else View.GONE
        updateExpandButtonVisibility()
        updateIconMargins()
    }

    /**
     * Returns 0 before getListAdapter has run; every conversion between adapter and data positions
     * depends on this count.
     */
    fun getSidePaneHeaderCount(): Int {
        return adapter?.headerCount ?: 0
    }

    override fun generateToolbarSetter(): TemplateFragment.ToolbarSetter {
        return TemplateFragment.ToolbarSetter()
    }

    /**
     * onInit turns on the fragment's mock navigation bar and takes its colour from a theme
     * attribute. onUpdate clears the real navigation bar colour and pads the content by the
     * navigation bar insets on the left, right and bottom, with no top padding.
     */
    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : FragmentSystemBarStyle(this) {
            override fun onInit() {
                this@SidePaneFragment.setMockNaviBarEnable(true)
                this@SidePaneFragment.context?.let {
                    this@SidePaneFragment.setMockNaviBarColor(COUIThemeUtils.getThemeAttrColor(it, 2130970176))
                }
            }

            override fun onUpdate(windowInsets: WindowInsetsCompat, changed: Boolean) {
                this@SidePaneFragment.setNaviBarColor(0)
                val insets = windowInsets.naviBarInsets()
                this@SidePaneFragment.setContentPadding(insets.left, 0, insets.right, insets.bottom)
            }
        }
    }

    /**
     * Converts adapter positions into data positions in place before telling the view model. With
     * one header, a drag from row 2 to row 5 is reported as 1 to 4.
     */
    override fun onDragEnd(from: DragData, to: DragData) {
        from.position = from.position - getSidePaneHeaderCount()
        to.position = to.position - getSidePaneHeaderCount()
        sidePaneViewModel?.notifySidePaneOrderUpdated(from, to)
    }

    override fun getLayoutId(): Int {
        return R.layout.app_side_pane_fragment
    }

    override val needExitWhenEmpty: Boolean
        get() = false

    override fun getRecyclerViewId(): Int {
        return R.id.recycler_view
    }

    /**
     * Returns 0 because the scroll listener in doViewCreated sets the bottom padding itself.
     */
    override fun getRecyclerViewPaddingBottom(): Int {
        return 0
    }

    /**
     * Scoped to this fragment, so the same SidePaneSetViewModel instance is returned for as long
     * as the fragment lives.
     */
    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        return ViewModelProvider(this)[SidePaneSetViewModel::class.java].apply {
            sidePaneViewModel = this
        }
    }

    /**
     * Cancels running fades and removes the slide-blocking touch listener when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        animationHelper.cancelAnimation()
        recyclerView?.removeOnItemTouchListener(disableItemTouchListener)
    }

    /**
     * Each call creates a new adapter and replaces the stored one; the drag-end callback sends
     * adapter positions to onDragEnd for header adjustment.
     */
    override fun getListAdapter(): BaseListAdapter<AlbumViewData> {
        return SidePaneAdapter<AlbumViewData>(layoutDetail, itemViewDataBinding).also {
            adapter = it
            it.onDragEndedCallback = { from, to ->
                onDragEnd(from, to)
            }
        }
    }

    override fun isPageItemSelectable(): Boolean {
        return false
    }

    /**
     * Fixes the layout to a single header row, which matches the header view added in
     * doViewCreated.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        return LayoutDetail().apply {
            val spec = 1

            headerCount = spec
        }
    }

    /**
     * The same StyleData is registered for both thumbnail style types, so normal and drawable
     * thumbnails share the layout style, surface background colour and corner radius. Nothing is
     * registered while the fragment has no context.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        context?.also {
            val styleData = StyleData().apply {
                put("thumb.layout.style", 0)
                put("thumb.background.paintColor", COUIContextUtil.getAttrColor(it, R.attr.couiColorSurface))
                put("thumb.layout.CornerRadius", resources.getDimension(R.dimen.app_side_pane_album_drawable_radius))
            }
            viewModel.addStyle(StyleType.TYPE_THUMB_STYLE, styleData)
            viewModel.addStyle(StyleType.TYPE_DRAWABLE_THUMB_STYLE, styleData)
        }
    }

    /**
     * When the total count changes and the selected album was deleted, selection moves to -2, the
     * second header entry.
     */
    override fun onTotalCountChanged(size: Int) {
        // 注意：手动删除场景下需手动切换选中项
        sidePaneViewModel?.let {
            if (it.isSelectItemDeleted()) {
                it.selectItem(-2)
            }
        }
    }

    /**
     * The expand button fades back in only when the pane is flat; the edit icon always returns and
     * the Done text fades out.
     */
    override fun onExitSelection() {
        sidePaneLayout?.setIsInEditState(false)
        setToolbarTitle(R.string.app_name)
        animationHelper.showWithAlphaAnimation(editIcon)
        if (getSidePaneAccessor().isFlat()) {
            animationHelper.showWithAlphaAnimation(expandButton)
        }
        animationHelper.hideWithAlphaAnimation(doneEditText)
    }

    override fun onEnterSelection() {
        sidePaneLayout?.setIsInEditState(true)
        setToolbarTitle(com.oplus.gallery.basebiz.R.string.common_text_edit)
        animationHelper.hideWithAlphaAnimation(editIcon)
        animationHelper.hideWithAlphaAnimation(expandButton)
        animationHelper.showWithAlphaAnimation(doneEditText)
    }

    /**
     * Leaves early without a context and also while the RecyclerView is computing a layout,
     * because RecyclerView throws if an item change is notified during layout.
     */
    override fun onSelectItemChange(position: Int, isAnimation: Boolean) {
        if (context == null) {
            GLog.e(TAG, "onSelectionChange. fragment not attached to a context.")
            return
        }
        if (recyclerView?.isComputingLayout == true) {
            GLog.e(TAG, "onSelectItemChange recyclerView.isComputingLayout")
            return
        }
        // Negative (header) positions refresh adapter row 0. A data position is shifted past the
        // header, so with one header, position 3 refreshes row 4.
        val realPosition = if (position < 0) {
            0
        } else {
            getSidePaneHeaderCount() + position
        }
        adapter?.notifyItemChanged(realPosition)
        if (isAnimation) {
            if (position < 0) {
                // Maps -1, -2 and -3 back to header indexes 0, 1 and 2 for the event bundle; any
                // other negative value is logged and sent as 0.
                val type = when (position) {
                    -1 -> {
                        0
                    }

                    -2 -> {
                        1
                    }

                    -3 -> {
                        2
                    }

                    else -> {
                        GLog.d(TAG, "onSelectItemChange, position unknown")
                        0
                    }
                }
                sidePaneEventListener?.onSidePaneEvent(
                    SidePaneEventType.HEADER_CLICK,
                    VisionLogHelper.createIntBundle(
                        "position",
                        type
                    )
                )
            } else {
                // The item is looked up in the view model's active array, with the position
                // wrapped by activeSize. No event is sent while reloadInfo is null.
                sidePaneViewModel?.reloadInfo?.let { reloadInfo ->
                    val viewData = reloadInfo.activeViewDataArray[position % reloadInfo.activeSize]
                    sidePaneEventListener?.onSidePaneEvent(
                        SidePaneEventType.ITEM_CLICK,
                        Bundle().apply {
                            putParcelable(
                                "viewData",
                                viewData
                            )
                        }
                    )
                }
            }
        }
        onSelectionStateChange()
    }

    /**
     * Returns the view model's result when the view model exists. Otherwise it records the
     * position for replay and reports true.
     */
    override fun selectItem(position: Int, manually: Boolean): Boolean {
        return sidePaneViewModel?.selectItem(position) ?: run {
            pendingSelectPosition = position
            true
        }
    }

    /**
     * The button is supplied from outside the fragment; passing null clears the field, and the
     * click listener is attached only to a non-null button.
     */
    fun setExpandButton(button: ImageView?) {
        expandButton = button
        button?.setOnClickListener(SidePaneClickListener(this, 0))
    }

    fun setSidePaneLayout(layout: SidePaneLayout?) {
        sidePaneLayout = layout
    }

    /**
     * Reports every long click as handled, whatever the position.
     */
    override fun dispatchLongClick(position: Int): Boolean {
        return true
    }

    /**
     * Ignored in selection mode. Adapter row 0 is the header; any other row is shifted back by the
     * header count, so row 3 selects data position 2.
     */
    override fun onItemClick(position: Int, viewType: Int, item: AlbumViewData?) {
        if (isInSelectionMode()) {
            return
        }
        if (position == 0) {
            // 位置0为头部视图，不响应点击
        } else {
            sidePaneViewModel?.selectItem(position - getSidePaneHeaderCount())
        }
    }

    /**
     * Picks collapsed and expanded start margins from the small, medium or large screen class of
     * the root view's width; if none matches, both stay 0. The expand button uses the expanded
     * margin while the drawer is opening and the collapsed one otherwise.
     */
    fun updateIconMargins() {
        sidePaneLayout?.let { sliding ->
            val screenWidth = sliding.rootView.width
            var collapsingMarginStart = 0
            var expandedMarginStart = 0

            if (COUIResponsiveUtils.isSmallScreen(activity, screenWidth)) {
                collapsingMarginStart =
                    resources.getDimensionPixelOffset(R.dimen.app_side_pane_icon_collapsed_margin_start_compat)
                expandedMarginStart =
                    resources.getDimensionPixelOffset(R.dimen.app_side_pane_icon_expanded_margin_start_compat)
            } else if (COUIResponsiveUtils.isMediumScreen(activity, screenWidth)) {
                collapsingMarginStart =
                    resources.getDimensionPixelOffset(R.dimen.app_side_pane_icon_collapsed_margin_start_medium)
                expandedMarginStart =
                    resources.getDimensionPixelOffset(R.dimen.app_side_pane_icon_expanded_margin_start_medium)
            } else if (COUIResponsiveUtils.isLargeScreen(activity, screenWidth)) {
                collapsingMarginStart =
                    resources.getDimensionPixelOffset(R.dimen.app_side_pane_icon_collapsed_margin_start_expanded)
                expandedMarginStart =
                    resources.getDimensionPixelOffset(R.dimen.app_side_pane_icon_expanded_margin_start_expanded)
            }
            // The drawer's top padding, with 0 when it is null, is passed to the expand button
            // together with the start margin.
            val padding = sliding.drawerViewPaddingTop ?: 0
            val marginStart = if (sliding.isDrawerOpening) {
                expandedMarginStart
            } else {
                collapsingMarginStart
            }

            expandButton?.updateMarginRelative(marginStart, padding)
            // The edit layout always takes the expanded margin as its end margin, whatever state
            // the drawer is in.
            editLayout?.updateMarginRelative(end = expandedMarginStart)
        }
    }

    /**
     * The same string goes to both the plain toolbar and the collapsing toolbar, so the two titles
     * stay the same.
     */
    fun setToolbarTitle(@StringRes titleRes: Int) {
        val title = resources.getString(titleRes)
        toolbar?.title = title
        collapsingToolbarLayout?.apply {
            this.title = title
        }
    }

    /**
     * Shown only while the pane is visible and not in selection mode; onEnterSelection and
     * onExitSelection also fade this same button.
     */
    fun updateExpandButtonVisibility() {
        expandButton?.visibility =
            if (getSidePaneAccessor().isVisible() && !isInSelectionMode()) View.VISIBLE else View.GONE
    }

    /**
     * Item deletes remove the album from the side pane by its id, and drag handles start a drag
     * through itemTouchHelper.
     */
    override fun getViewDataBinding(context: Context): SidePaneViewDataBinding {
        return SidePaneViewDataBinding(context, baseListViewModel, animationHelper).apply {
            setOnItemEventListener(object : SidePaneViewDataBinding.OnItemEventListener {

                override fun onDelete(viewData: AlbumViewData) {
                    sidePaneViewModel?.removeFromSidePane(viewData.id)
                }

                override fun onDrag(holder: BaseListViewHolder<*>) {
                    itemTouchHelper?.startDrag(holder)
                }
            })
        }
    }

    companion object {
        const val FRAGMENT_ROUTER_ENTRANCE = "router://main/side_pane_fragment"
        const val TAG = "SidePaneFragment"
    }
}
