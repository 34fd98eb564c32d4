/*
 * Drives a grid of one album's media items. onCreate and setViewDataInOnCreate resolve the album
 * from the arguments. doViewCreated then builds the bottom menu helper and footer, hands the album
 * to the AlbumViewModel and observes its counts, which onAlbumDataChanged feeds to the footer,
 * subtitle and create-memory entry. Selection mode is entered by long click or the menu and left
 * by cancel, back or an empty list; it shows the bottom bar and optionally one-touch share.
 * InternalToolbarSetter switches the title between the two modes. spanCountFor sets the columns
 * for both the layout and the side-pane slide. The drag callbacks share dropHandled so onDragEnd
 * can spot a drag that landed nowhere.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.basebiz.sidepane.SidePaneAnimationConfig
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.SidePaneWithAlbumAnimation
import com.oplus.gallery.basebiz.sidepane.slideWidth
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.findFullScreenContainerId
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.controller.PersonalFilterViewWrapper
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.onetouchshare.OneTouchShareController
import com.oplus.gallery.business_lib.ui.view.AlbumViewDataBinding
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.ui.view.SlotFooterViewDataBinding
import com.oplus.gallery.business_lib.util.FastScrollerMessageFormater
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.util.draganddrop.DragOptions
import com.oplus.gallery.business_lib.util.draganddrop.listener.OnDragEventListener
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * Base of the pages that show the media items of one album in a grid: the album named by the
 * [AlbumViewData] in the arguments ("albumViewData.key"), its toolbar with title and count, the
 * selection mode with its bottom menu, the slot footer with the counts, the order popup, the
 * personal filter, toolbar tinting while scrolling, drag out and one-touch share, and opening the
 * photo page for an item.
 */
open class BaseAlbumFragment : BaseListFragment<MediaItem, ItemViewData, AlbumViewDataBinding>(), OnDragEventListener {

    companion object {
        private const val TAG = "BaseAlbumFragment"
        const val KEY_ALBUM_VIEW_DATA = "albumViewData.key"

        /** A memory can be created once the album holds more items than this. */
        const val CREATE_MEMORY_MIN_COUNT = 30
    }

    /** Whether the selection is offered to the one-touch share service. */
    open val supportOneTouchShare: Boolean = false

    /** Whether a touch on the list may hand the touched items to a connected device. */
    open var supportSynergy: Boolean = true

    /**
     * Assigned in doViewCreated. onDestroy checks isInitialized because the fragment can be
     * destroyed without its view ever being created.
     */
    @Suppress("LateinitUsage")
    lateinit var bottomMenuHelper: BottomMenuHelper

    /**
     * Assigned in doViewCreated as well. The toolbar setter checks isSlotFooterReady before
     * reading it. onAlbumDataChanged is reached only through the observer registered after the
     * assignment.
     */
    @Suppress("LateinitUsage")
    lateinit var slotFooterViewDataBinding: SlotFooterViewDataBinding

    /**
     * May already be set by setViewData before onCreate. In that case onCreate keeps it instead of
     * taking the one in the arguments.
     */
    private var albumViewData: AlbumViewData? = null
    /**
     * Copy of the last extras given to setViewData. Each hand-off to the model builds a fresh
     * Bundle from it, so the model never shares this instance.
     */
    private var albumExtras: Bundle = Bundle()

    var albumOrderBinding: AlbumOrderBinding? = null
    var sortPopupWindow: COUIPopupListWindow? = null
    /**
     * The last result of the count check. onAlbumDataChanged invalidates the options menu only
     * when this value flips.
     */
    var isCountEnoughCreateMemory = false
    /**
     * When non-null, it is shown as the toolbar title instead of the album's title, both at view
     * creation and after a rename.
     */
    var albumNameOverride: String? = null

    /** Set by a page that opens at the end of the list; a user drag cancels it. */
    var needScrollToBottom = false
    /**
     * Positive while the list is pulled past its end; isInBottomOverScrolling tests exactly that.
     */
    var bottomOverScrollOffset = 0
    var forceToolbarTint = false
    internal var dragAnimationHelper: DragAnimationHelper? = null

    private var oneTouchShareController: OneTouchShareController? = null
    /**
     * Reset by onDragStart and set by onDrop. onDragEnd reads it to decide whether to show the
     * unsupported-drop toast.
     */
    private var dropHandled = false
    private var createMemoryMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null
    private val fastScrollerMessageFormater by lazy { FastScrollerMessageFormater() }

    /**
     * Built on first use. onDestroy calls removeListener on it, so a page that never used the
     * filter creates the wrapper at that point.
     */
    open val personalFilterViewWrapper: PersonalFilterViewWrapper by lazy {
        FragmentPersonalFilterViewWrapper(this, PersonalFilterProvider(this))
    }

    /**
     * Builds a new entry on every read, so it always carries the current album id and title.
     */
    val trackCallerEntry: TrackCallerEntry
        get() = TrackCallerEntry(getTrackPage(), albumViewData?.id, trackAlbumPageInfo, albumViewData?.title)

    /**
     * Both conditions must hold. A page that doesn't support the filter never counts as filtered,
     * whatever the model reports.
     */
    val isPersonalFiltered: Boolean
        get() = isSupportedPersonalFilter() && ((baseListViewModel as? AlbumViewModel)?.isPersonalFiltered() == true)

    /** Count of the items that the page's bottom actions act on when nothing is picked: all of them. */
    val selectedItemCountNeedParse: Int
        get() = (baseListViewModel?.totalSize ?: 0).coerceAtLeast(0)

    /** Screen rects of the dragged items, for the drop animation. */
    val itemRectProvider: (context: Context, indexList: List<Int>) -> List<Rect> = { _, indexList ->
        indexList.map { index ->
            Rect().also { rect ->
                val position = index + recyclerAdapter.headerCount
                // Header rows shift adapter positions, so data index i sits at adapter position i
                // + headerCount. An item scrolled off screen has no view holder, and its Rect
                // stays empty.
                recyclerView?.findViewHolderForAdapterPosition(position)?.itemView?.getGlobalVisibleRect(rect)
            }
        }
    }

    fun getAlbumViewData(): AlbumViewData? = albumViewData

    /** The album to show; [extras] go to the album's model with its path. */
    fun setViewData(viewData: AlbumViewData?, extras: Bundle? = null) {
        albumViewData = viewData
        // Only non-null extras replace the stored ones. A plain setViewData(data) call, as after a
        // rename, reuses the extras given earlier.
        extras?.let { albumExtras = Bundle(it) }
        // Before the model exists, the album is only stored; doViewCreated hands it to the model
        // later.
        val model = baseListViewModel ?: return
        if (viewData != null) {
            model.setViewData(viewData, Bundle(albumExtras))
        }
    }

    /**
     * Reads the album from the arguments: its view data, or else its path, model type and title
     * (as WidgetDisplayListActivity hands them); pages built from other arguments override this.
     */
    open fun setViewDataInOnCreate(arguments: Bundle) {
        // The fallback needs both "media-path" and "model_type". If either is missing, viewData
        // stays null and nothing is changed.
        @Suppress("DEPRECATION")
        val viewData = arguments.get(KEY_ALBUM_VIEW_DATA) as? AlbumViewData
            ?: arguments.getString("media-path")?.let { path ->
                arguments.getString("model_type")?.let { modelType ->
                    AlbumViewData(path, 0, modelType, true, 0L, title = arguments.getString("album_title"),
                        supportedAbilities = arguments)
                }
            }
        // The whole arguments Bundle goes along as extras, so its keys reach the model with the
        // album.
        viewData?.let { setViewData(it, arguments) }
    }

    open fun isSupportedPersonalFilter(): Boolean = false

    open fun showSearchMenu(): Boolean = true

    open fun showSlotFooter(): Boolean = true

    open fun isSelectedMulti(): Boolean = true

    open fun isSupportCreateMemory(): Boolean = false

    open fun getCurrentPageForTrack(): String? = trackAlbumPageInfo

    /** Width of one grid item as laid out; pages with a header row measure their own. */
    open fun getListItemWidth(): Int = layoutDetail.itemWidth

    fun supportsDragAnimation(): Boolean = DragHelper.supportDragAnimation(isFloatingWindowMode)

    fun isInBottomOverScrolling(): Boolean = bottomOverScrollOffset > 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // The album handed in the arguments is there before a page's own reading of them.
        @Suppress("DEPRECATION")
        albumViewData = albumViewData ?: arguments?.get(KEY_ALBUM_VIEW_DATA) as? AlbumViewData
        arguments?.let { setViewDataInOnCreate(it) }
    }

    override fun getLayoutId(): Int = R.layout.base_fragment_normal_album_set

    override fun getRecyclerViewId(): Int = R.id.recycler_view

    override fun onCreateViewModel(): ListViewModel<MediaItem, ItemViewData> =
        ViewModelProvider(this)[AlbumViewModel::class.java].apply {
            // Copied when the model is created, so the model knows whether filtering applies
            // before any data loads.
            isSupportedPersonalFilter = isSupportedPersonalFilter()
        }

    override fun getViewDataBinding(context: Context): AlbumViewDataBinding =
        AlbumViewDataBinding(context, null, baseListViewModel)

    override fun initLayoutDetail(context: Context): LayoutDetail {
        val resources = context.resources
        val contentWidth = getContentWidth()
        // coerceAtLeast(1) keeps spanCountFor from dividing by zero if the dimension resolves to
        // 0.
        val maxItemWidth = resources.getDimensionPixelSize(R.dimen.base_album_list_max_item_width).coerceAtLeast(1)
        // Ceiling division, raised to at least 4. With a max item width of 300: a width of 1080
        // gives (1080+299)/300 = 4 columns, 1500 gives 5, and 900 gives 3, which is raised to 4.
        val spanCount = spanCountFor(contentWidth, maxItemWidth)
        val detail = GridLayoutDetail.HorizontalGapsBuilder().apply {
            parentWidth = contentWidth
            edgeWidth = 0
            gapWidth = resources.getDimension(R.dimen.base_album_fragment_item_view_horizontal_gap).toInt()
            this.spanCount = spanCount
        }.build()
        // The footer takes one extra row in the layout only when the page shows it.
        detail.footerCount = if (showSlotFooter()) 1 else 0
        // The space below each row reuses the horizontal gap dimension, so rows and columns are
        // spaced alike.
        detail.itemDecorationGapPx.bottom = resources.getDimension(R.dimen.base_album_fragment_item_view_horizontal_gap)
        return detail
    }

    /** As many columns as needed so that no item is wider than the maximum, at least four. */
    private fun spanCountFor(contentWidth: Int, maxItemWidth: Int): Int =
        ((contentWidth + maxItemWidth - 1) / maxItemWidth).coerceAtLeast(4)

    /**
     * The list's animation while the side pane slides flat open or closed; pages add their own
     * dependency animations to it (the cover header of the memories page).
     */
    var sidePaneAnim: SidePaneWithAlbumAnimation? = null
        private set

    override fun onSidePaneSlideStart(newState: SidePaneState) {
        super.onSidePaneSlideStart(newState)
        val list = recyclerView ?: return
        // Created on the first slide and reused for later ones. It is tied to the view lifecycle
        // owner.
        val anim = sidePaneAnim ?: SidePaneWithAlbumAnimation(viewLifecycleOwner, list).also { sidePaneAnim = it }
        val slideWidth = getSidePaneAccessor().slideWidth
        val maxItemWidth = resources.getDimensionPixelSize(R.dimen.base_album_list_max_item_width).coerceAtLeast(1)
        // Opening the pane takes slideWidth away from the list, and closing gives it back.
        // Example: a list 1200 wide, a slide of 300 and a max item of 300 give 900 and then 4
        // columns when opening; closing from 900 gives 1200 and again 4.
        val nextWidth = if (newState.isOpen) list.width - slideWidth else list.width + slideWidth
        anim.startAnimation(
            SidePaneAnimationConfig(
                currentSpanCount = layoutDetail.spanCount,
                nextSpanCount = spanCountFor(nextWidth, maxItemWidth),
                currentItemWidth = layoutDetail.itemWidth,
                slideWidth = slideWidth,
                gapWidth = resources.getDimension(R.dimen.base_album_fragment_item_view_horizontal_gap).toInt(),
                newState = newState
            )
        )
    }

    override fun onSidePaneSliding(newState: SidePaneState, slideOffset: Float) {
        super.onSidePaneSliding(newState, slideOffset)
        // Does nothing until a slide start has created the animation.
        sidePaneAnim?.animating(newState, slideOffset)
    }

    override fun onSidePaneSlideEnd(newState: SidePaneState) {
        super.onSidePaneSlideEnd(newState)
        sidePaneAnim?.endAnimation(newState)
    }

    /**
     * Adds the bottom menu height plus the gesture bar only while the menu bar is visible, so the
     * last row is not hidden under it.
     */
    override fun getRecyclerViewPaddingBottom(): Int =
        if (getBottomMenuBar()?.visibility == View.VISIBLE) getBottomMenuHeight() + getCurrentGestureBarHeight() else 0

    override fun getSystemBarStyle(): FragmentSystemBarStyle = createBaseAlbumSystemBarStyle()

    override fun generateToolbarSetter(): TemplateFragment.ToolbarSetter = InternalToolbarSetter()

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        bottomMenuHelper = BottomMenuHelper(activity as? BaseActivity, baseListViewModel)
        slotFooterViewDataBinding = SlotFooterViewDataBinding(view.context)
        if (showSlotFooter()) {
            // Added once, here. refreshFootShow and the scroll-to-bottom path treat the footer as
            // the adapter's last item.
            recyclerAdapter.addFooterView(slotFooterViewDataBinding)
        }
        scrollPositionToImmersive = resources.getDimensionPixelSize(R.dimen.common_toolbar_padding_top)
        recyclerView?.addOnScrollListener(ImmersiveScrollListener(this))
        (recyclerView as? com.oplus.gallery.basebiz.widget.AlbumRecycleView)?.let {
            it.onOverScrollListener = ImmersiveOverScrollListener(this, it)
        }
        (baseListViewModel as? AlbumViewModel)?.let { model ->
            albumViewData?.let { model.setViewData(it, Bundle(albumExtras)) }
            // Each count update from the model flows into onAlbumDataChanged, bound to the view's
            // lifecycle.
            model.specifiedCount.observe(viewLifecycleOwner) { onAlbumDataChanged(it) }
            toolbar?.let { albumOrderBinding = AlbumOrderBinding(viewLifecycleOwner, it, model) }
        }
        toolbarSetter?.setTitle(albumNameOverride ?: albumViewData?.title)
    }

    /** Counts and title of the album changed: footer, subtitle and the create-memory entry follow. */
    open fun onAlbumDataChanged(data: AlbumViewData?) {
        // Missing data or a missing key counts as 0. With create-memory support, 31 items are
        // enough and exactly 30 are not.
        val count = data?.specifiedCount?.getInt("key_create_memories_count") ?: 0
        val enough = count > CREATE_MEMORY_MIN_COUNT && isSupportCreateMemory()
        if (enough != isCountEnoughCreateMemory) {
            isCountEnoughCreateMemory = enough
            // Rebuilding the menu runs refreshCreateMemoryIcon again with the new flag.
            activity?.invalidateOptionsMenu()
        }
        slotFooterViewDataBinding.albumViewData = data
        if (showToolbarSubtitle()) {
            toolbarSetter?.setSubtitle(slotFooterViewDataBinding.itemCountText)
        }
        refreshFootShow()
    }

    /** Rebinds the footer row so that it shows the current counts. */
    fun refreshFootShow() {
        // Returns early when the page has no footer or the adapter isn't set up yet. Otherwise the
        // footer is the last adapter item, at position itemCount - 1.
        if (!showSlotFooter() || !isRecyclerAdapterInitialized) return
        // RecyclerView rejects change notifications while it computes a layout, so the refresh is
        // skipped in that case.
        recyclerView?.takeIf { !it.isComputingLayout }?.let {
            recyclerAdapter.notifyItemChanged(recyclerAdapter.itemCount - 1)
        }
    }

    fun refreshCreateMemoryIcon() {
        // The entry stays hidden while the personal filter is on, even when the count is high
        // enough.
        createMemoryMenuItem?.isVisible = isCountEnoughCreateMemory && !isPersonalFiltered
    }

    fun onScrollCheckToolbarTint(recyclerView: RecyclerView) {
        checkToolbarTint(recyclerView.computeVerticalScrollOffset())
    }

    /** Text of the fast scroller at [offset] of [total]: the date of the item there. */
    fun obtainScrollerMessage(offset: Float, total: Float): String {
        val count = baseListViewModel?.totalSize ?: 0
        if (count <= 0 || total <= 0f) return ""
        // Maps the scroll fraction to an item index. An offset of 50 out of 100 with 201 items
        // gives 0.5 × 200 = 100. coerceIn keeps rounding at both ends inside the list.
        val index = ((offset / total) * (count - 1)).toInt().coerceIn(0, count - 1)
        // An index whose item isn't cached, or isn't a MediaItem, gives an empty text.
        val item = baseListViewModel?.getCacheData(index) as? MediaItem ?: return ""
        return fastScrollerMessageFormater.format(item.dateTakenInMs)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Only a resumed page showing its own toolbar builds this menu. clear then drops anything
        // super or an earlier call added.
        if (!isResumed || !showInternalToolbar) return
        menu.clear()
        if (isInSelectionMode()) {
            inflater.inflate(R.menu.base_opt_album_button_cancel, menu)
        } else {
            inflater.inflate(R.menu.base_opt_album_unselection, menu)
            menu.findItem(R.id.action_search)?.isVisible = showSearchMenu()
            filterMenuItem = menu.findItem(R.id.action_filter)?.apply { isVisible = isSupportedPersonalFilter() }
            createMemoryMenuItem = menu.findItem(R.id.action_create_memories)
            refreshCreateMemoryIcon()
            // Select is disabled while the album is empty or the model is missing.
            menu.findItem(R.id.action_select)?.isEnabled = (baseListViewModel?.totalSize ?: 0) > 0
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refuses the second tap of a fast double tap, and any tap while not resumed.
        if (!isResumed || DoubleClickUtils.isFastDoubleClick()) return false
        when (item.itemId) {
            // Outside selection mode, home or cancel returns false so the default back handling
            // runs.
            R.id.action_cancel, android.R.id.home -> if (isInSelectionMode()) exitSelectionMode() else return false
            R.id.action_select -> enterSelectionMode()
            R.id.action_search -> Starter.ActivityStarter(context, Bundle(), PostCard("router://search/search_activity")).start()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onItemClick(position: Int, childPosition: Int, viewData: ItemViewData?) {
        viewData ?: return
        if (isInSelectionMode()) {
            // In selection mode a tap toggles the item instead of opening it.
            toggleItemSelection(viewData.position)
            return
        }
        val extras = Bundle().apply {
            putString("media-item-path", viewData.id)
            putInt("index-hint", viewData.position)
            putString("media_model_type", albumViewData?.modelType)
            putString("media-set-path", albumViewData?.id)
            putString("current_page", trackAlbumPageInfo)
            putBoolean("key_enter_photo_animate", true)
            // Passes the current tint state along, so the photo page starts with a matching status
            // bar.
            putBoolean("key_statusbar_tint", currentShouldToolbarTint())
        }
        startPicture(extras, true, null)
    }

    /** Opens the photo page of an item with [extras]; selection pages add their limits first. */
    open fun startPicture(extras: Bundle, hasLimit: Boolean, requestCode: Int?) {
        // Share is turned off and the controller dropped before leaving. enableOneTouchShare
        // builds a fresh one the next time selection starts.
        oneTouchShareController?.disable()
        oneTouchShareController = null
        startByStack(
            containerId = findFullScreenContainerId(activity),
            postCard = PostCard("router://picture3d/picture_fragment"),
            requestCode = requestCode,
            data = extras
        )
    }

    override fun dispatchLongClick(position: Int): Boolean {
        // A long click while already selecting returns false and is not consumed here.
        if (isInSelectionMode()) return false
        enterSelectionMode(position)
        return true
    }

    override fun onEnterSelection() {
        super.onEnterSelection()
        showBottomMenuBar()
        bottomMenuHelper.bindMenuView(bottomMenuBar)
        // The bottom bar starts from whatever the model already counts as selected.
        updateBottomBar(baseListViewModel?.getSelectedItemCount() ?: 0)
        toolbarSetter?.setSelectionMode(true)
        enableOneTouchShare()
        // Rebuilds the options menu so the selection-mode menu replaces the normal one.
        activity?.invalidateOptionsMenu()
    }

    override fun onExitSelection() {
        super.onExitSelection()
        hideBottomMenuBar()
        toolbarSetter?.setSelectionMode(false)
        oneTouchShareController?.disable()
        oneTouchShareController = null
        activity?.invalidateOptionsMenu()
    }

    private fun enableOneTouchShare() {
        if (!supportOneTouchShare) return
        // One controller per selection session; later calls only update its paths.
        if (oneTouchShareController == null) {
            oneTouchShareController = OneTouchShareController(this, session).apply { enable() }
        }
        oneTouchShareController?.setOrUpdateSharePaths(baseListViewModel?.getSelectedItems() ?: emptySet())
    }

    override fun onSelectionChange(path: Path?, state: NotifyState) {
        super.onSelectionChange(path, state)
        val count = baseListViewModel?.getSelectedItemCount() ?: 0
        updateBottomBar(count)
        (toolbarSetter as? InternalToolbarSetter)?.updateSelectedTitle(count)
        // Keeps the shared paths in step with the selection. Nothing happens while share is off.
        oneTouchShareController?.setOrUpdateSharePaths(baseListViewModel?.getSelectedItems() ?: emptySet())
    }

    /** Enables the bottom menu items that fit [selectedCount] selected items. */
    open fun updateBottomBar(selectedCount: Int) {
        val bar = bottomMenuBar ?: return
        // Without a bottom bar there is nothing to update.
        bottomMenuHelper.updateBottomMenu(selectedCount, baseListViewModel?.getSelectedItems(), bar)
    }

    override fun getBottomBarMenuId(): Int = R.menu.base_selection_album_without_creation

    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        bottomMenuHelper.setClickedMenuItemId(menuItem.itemId)
        // The clicked id is stored in the helper before the selection is submitted. The submitted
        // step then works out the selection's counts for this menu item and this page.
        submitSelection { getSelectedItemSpecifiedCount(BottomNavBarClickLambda(menuItem, this)) }
    }

    /** A bottom action on the selection, with the image and video counts of the selection. */
    open fun onBottomNavBarItemClicked(itemId: Int, imageCount: Int, videoCount: Int) {
        if (DoubleClickUtils.isFastDoubleClick()) return
        bottomMenuHelper.trackSendClick(imageCount, videoCount)
        when (itemId) {
            R.id.action_share -> {
                val bundle = Bundle().apply {
                    // -1 stands in when no model exists.
                    putInt("key_selection_data_id", baseListViewModel?.selectionDataId ?: -1)
                    putString("view_data_id", albumViewData?.id)
                    putString("model_type", albumViewData?.modelType)
                }
                // Result code 0 ends selection mode; any other result keeps the selection.
                bottomMenuHelper.doShareAction(this, bundle, { resultCode ->
                    if (resultCode == 0) exitSelectionMode()
                }, trackCallerEntry)
            }
            R.id.action_encrypt -> bottomMenuHelper.doSafeBoxAction(this, lifecycle, null, trackCallerEntry) { paths, state ->
                onRemoveActionCallback(paths, state)
            }
            // The recycle action gets the album total and whether everything is selected, along
            // with the album title and tracking entry.
            R.id.action_recycle -> bottomMenuHelper.doSelectionRecycleAction(
                "action_recycle",
                totalItemCount = baseListViewModel?.totalSize ?: 0,
                selectedAlbumName = albumViewData?.title,
                isAllSelected = isSelectAll(),
                trackEntry = trackCallerEntry,
                actionCallback = RemoveActionCallbackRefOne(this)
            )
            R.id.action_photo_jigsaw -> bottomMenuHelper.doJigsawAction(this, getUserActionCurPage(), trackCallerEntry)
            R.id.action_photo_creation, R.id.action_photo_create ->
                bottomMenuHelper.doPhotoCreationAction(this, bottomMenuBar, getUserActionCurPage(), trackCallerEntry, trackAlbumPageInfo)
            else -> GLog.d(TAG, "onBottomNavBarItemClicked, no action for $itemId")
        }
    }

    /** The album was renamed ([path] is its new path): the title follows the new name. */
    open fun onReceiveAlbumRenameResult(state: Boolean, path: String?) {
        // A failed rename changes nothing.
        if (!state) return
        albumViewData?.let { data ->
            path?.let { data.id = it }
            setViewData(data)
        }
        toolbarSetter?.setTitle(albumNameOverride ?: albumViewData?.title)
    }

    override fun onTotalCountChanged(newCount: Int) {
        super.onTotalCountChanged(newCount)
        // On an empty list, selection ends and the empty page shows. A resumed page with
        // needExitWhenEmpty also closes itself.
        if (newCount == 0) {
            if (isInSelectionMode()) exitSelectionMode()
            showEmptyPageView()
            if (isResumed && needExitWhenEmpty) exitCurrentFragment()
        } else {
            hideEmptyPageView()
            // Scrolls to the last adapter item, which is the footer when the page shows one.
            if (needScrollToBottom) recyclerView?.scrollToPosition(recyclerAdapter.itemCount - 1)
        }
        // Rebuilt because the Select item's enabled state depends on the count.
        activity?.invalidateOptionsMenu()
    }

    override fun isSupportEmptyPage(): Boolean = true

    /**
     * A filtered empty album gets the filter's own empty-result title.
     */
    override fun getEmptyPageTitleRes(): Int =
        if (isPersonalFiltered) R.string.main_filter_empty_result else super.getEmptyPageTitleRes()

    override fun refreshToolbar() {
        super.refreshToolbar()
        if (showInternalToolbar) {
            toolbarSetter?.rebindActivity()
            // Re-applies the selection state after the toolbar is set again as the action bar.
            toolbarSetter?.setSelectionMode(isInSelectionMode())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        oneTouchShareController?.disable()
        oneTouchShareController = null
        // Skipped when the view was never created, since the helper is assigned only in
        // doViewCreated.
        if (::bottomMenuHelper.isInitialized) {
            bottomMenuHelper.removeCallbacksAndMessages()
        }
        personalFilterViewWrapper.removeListener()
    }

    /**
     * The toolbar of the album page: album title (or "n selected" in selection mode), the count
     * as subtitle, switched with the fade animation of the toolbar.
     */
    open inner class InternalToolbarSetter : TemplateFragment.ToolbarSetter() {
        override fun rebindActivity() {
            setSupportActionBar(toolbar)
        }

        override fun setTitle(title: CharSequence?) {
            toolbar?.title = title
        }

        override fun setSubtitle(subtitle: CharSequence?) {
            // The subtitle is cleared in selection mode or when subtitles are off, whatever text
            // is passed in.
            toolbar?.subtitle = if (showToolbarSubtitle() && !isInSelectionMode()) subtitle else null
        }

        override fun setIsTitleCenterStyle(isCenter: Boolean) {
            toolbar?.setIsTitleCenterStyle(isCenter)
        }

        override fun setSelectionMode(isSelect: Boolean) {
            val animator = toolbarFadeAnimator
            // Without a fade animator, the state is applied at once. Otherwise it is left to a
            // listener on the animator, built with the target state and this setter.
            if (animator == null) {
                applySelectionState(isSelect)
                return
            }
            animator.setToolbarAnimationListener(SelectionModeAnimationListener(animator, isSelect, this))
            animator.start()
        }

        /** Title, subtitle and back button of the toolbar for [selectionMode]. */
        fun applySelectionState(selectionMode: Boolean) {
            toolbar?.setIsTitleCenterStyle(selectionMode)
            setDisplayHomeAsUpEnabled(!selectionMode)
            if (selectionMode) {
                updateSelectedTitle(baseListViewModel?.getSelectedItemCount() ?: 0)
                toolbar?.subtitle = null
            } else {
                setTitle(albumNameOverride ?: albumViewData?.title)
                // Only when the footer binding exists, because the subtitle text comes from it.
                if (isSlotFooterReady()) setSubtitle(slotFooterViewDataBinding.itemCountText)
            }
        }

        fun updateSelectedTitle(count: Int) {
            // Ignored outside selection mode, so a late selection change cannot overwrite the
            // album title.
            if (!isInSelectionMode()) return
            setTitle(
                if (count == 0) resources.getString(R.string.base_title_select_image)
                else resources.getQuantityString(R.plurals.base_title_has_select, count, count)
            )
        }
    }

    private fun isSlotFooterReady(): Boolean = ::slotFooterViewDataBinding.isInitialized

    override fun onDragStart(x: Float, y: Float) {
        // A new drag: a drop from an earlier one must not hide this one's toast.
        dropHandled = false
    }

    override fun onDragLocation(x: Float, y: Float) {
        // Drag events after detaching are ignored.
        if (isDetached) return
        // Moves the drag animation only when this window mode supports it and the helper allows a
        // drop animation.
        dragAnimationHelper?.takeIf { supportsDragAnimation() && it.isSupportDropAnimation() }?.setDragLocation(x, y)
    }

    override fun onDragExit() {
        dragAnimationHelper?.stopAnim()
    }

    override fun onDrop(x: Float, y: Float) {
        if (isDetached) return
        // Set before any animation, so onDragEnd sees the drop even if no animation runs.
        dropHandled = true
        dragAnimationHelper?.takeIf { supportsDragAnimation() && it.isSupportDropAnimation() }
            ?.startTogetherReverseAnim(x, y)
    }

    override fun onDragEnd(result: Boolean, x: Float, y: Float) {
        val host = activity ?: return
        // A finishing or destroyed activity gets no cleanup and no toast.
        if (isDetached || host.isFinishing || host.isDestroyed) return
        DragOptions.clearDragListener(host.window)
        // A drag that ended without a drop anywhere tells the user that this page takes none.
        if (!dropHandled && !result) {
            ToastUtil.showShortToast(R.string.drag_currentpage_not_support)
        }
        // Restores the defaults after each drag: dropping into the gallery is allowed again, and
        // the drop animation stays off until it is enabled again.
        DragOptions.isSupportDropToGallery = true
        dragAnimationHelper?.supportDropAnimation = false
    }
}
