/*
 * Shows the album-set tab as a draggable album grid. The grid has a card-case banner as its title
 * row and a footer of virtual entries: recycle bin, safe box, photo clean and other jump targets.
 * Selection mode drives the bottom menu and toolbar actions. Clicks route to album, shared-album,
 * card-case and other-album pages by model type. In doViewCreated, allAlbumSetViewModel is taken
 * from the base list view model and its LiveData observers are wired; those observers,
 * onTotalCountChanged and the safe-box listeners then feed the footer binding and the empty-page
 * decision. The refresh helpers read allAlbumSetViewModel, so they must not run before
 * doViewCreated. Each footer update goes through the footer binding, which onFooterViewCreated
 * builds once and onDestroy drops, so before that those updates are skipped.
 */
package com.oplus.gallery.albumsetpage.base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.textview.COUITextView
import com.oplus.gallery.albumsetpage.allalbum.ui.AllAlbumSetFooterViewDataBinding
import com.oplus.gallery.albumsetpage.allalbum.view.AllAlbumSetItemGapDecoration
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseBannerViewDataBinding
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.base.IFragmentStack
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.photoclean.PhotoCleanHelper
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumSetFragment
import com.oplus.gallery.business_lib.ui.view.AllAlbumSetViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumMovable
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseAlbumSetTabFragment : BaseAlbumSetFragment(), SafeBoxHelper.OnRedDotVisibilityChangeListener {
    /**
     * Turns on item dragging for this list; a finished drag is handled in onDragEnd, which saves
     * the order and moves the title row index.
     */
    override val supportDragItem: Boolean = true
    /** Whether one of this page's dialogs is up; its dismiss clears it. */
    internal var isDialogShowing = false
    /**
     * This page id is also the first field of every TrackCallerEntry built in the options and
     * bottom menu handlers below.
     */
    override fun getTrackPage(): String = "all_album_fragment"

    /**
     * On each insets update the content is padded down by the status bar height plus the toolbar
     * minimum height. For example, 80 px of status bar and 150 px of toolbar give a top padding of
     * 230 px. Status bar appearance and side pane icon tint are only touched while the status bar
     * is visible.
     */
    override fun getSystemBarStyle(): FragmentSystemBarStyle
        = object : FragmentSystemBarStyle(this@BaseAlbumSetTabFragment) {
            override fun onUpdate(windowInsets: WindowInsetsCompat, statusBarVisible: Boolean) {
                if (statusBarVisible) {
                    setStatusBarAppearance(isStatusBarLightAppearance())
                    adjustControlIconColor(sidePaneAccessor, context, currentShouldToolbarTint())
                }
                // The top padding is computed and applied whether or not the status bar is
                // visible; only the appearance and tint steps above depend on it.
                val top = statusBarHeight() +
                    resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_min_height)
                setContentPadding(0, top, 0, 0)
            }
        }

    override fun getLayoutId(): Int = R.layout.main_fragment_all_album
    override fun getEmptyPageIconAnimRes(): Int = R.raw.base_empty_view_no_gallery
    override fun getBottomBarMenuId(): Int = R.menu.base_selection_album_set

    /**
     * Lazy, so the dimension is read on first use, when resources are reachable.
     * getRecyclerViewPaddingBottom returns it, and refreshRecyclerPadding reads the same dimension
     * directly.
     */
    private val recyclerPaddingBottom by lazy {
        resources.getDimensionPixelSize(R.dimen.main_all_album_fragment_padding_bottom)
    }

    /**
     * Assigned in doViewCreated by casting baseListViewModel. Any helper that reads it earlier
     * throws, which is why onDestroy checks isInitialized before touching it.
     */
    lateinit var allAlbumSetViewModel: AllAlbumSetViewModel
    /**
     * Captured in onCreateOptionsMenu outside selection mode; onTotalCountChanged shows it only
     * while the count is above zero. It stays null until that menu has been built.
     */
    private var editAlbumMenuItem: MenuItem? = null
    /**
     * Held only when the selection-mode menu is inflated; onExitSelection uses it to hide the
     * cancel and placeholder items.
     */
    private var optionsMenu: Menu? = null
    /**
     * Last total passed to onTotalCountChanged. Starting at 0 means the first count is never
     * treated as a drop, and the edit item stays hidden until a positive count arrives.
     */
    private var albumCount: Int = 0
    /**
     * Set once the shared-album offline tip has been shown; from then on, clicks on the shared
     * album set return at once. Nothing in this class resets it.
     */
    private var sharedAlbumTipShown: Boolean = false
    /**
     * Built once in onFooterViewCreated and cleared in onDestroy. Every caller uses a safe call,
     * so footer updates made before creation or after destroy are dropped.
     */
    private var footerViewDataBinding: AllAlbumSetFooterViewDataBinding? = null
    /**
     * Passed to the card-case banner binding that getListAdapter installs as the adapter's title
     * row.
     */
    private val operationClickListener = OperationClickListener(this)

    var listScrollOffset: Int = 0

    /**
     * Scoped to this fragment. doViewCreated later casts the base list view model to
     * AllAlbumSetViewModel, so the model made here must be that type.
     */
    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        return ViewModelProvider(this)[AllAlbumSetViewModel::class.java]
    }

    /**
     * Left empty so this tab runs nothing on the base toolbar refresh hook.
     */
    override fun refreshToolbar() {}

    /**
     * Extends the base adapter only when it is a DraggableListAdapter. It keeps the drag position
     * map after a drag ends and installs the card-case banner as the title row. Without a context
     * it only logs and returns the base adapter unchanged.
     */
    override fun getListAdapter(): BaseListAdapter<AlbumViewData> {
        val adapter = super.getListAdapter()
        context?.let { context ->
            (adapter as? DraggableListAdapter<AlbumViewData>)?.run {
                // The map is instead cleared when the view model's clearDraggingPositionMap emits
                // true; see the observer in doViewCreated.
                clearPositionMapAfterEnd = false
                titleViewDataBinding =
                    CardCaseBannerViewDataBinding(context, baseListViewModel, operationClickListener)
            }
        } ?: run {
            GLog.w(TAG, "getListAdapter, context is null")
        }
        return adapter
    }

    /**
     * After the base layout manager is rebuilt, the same horizontal padding dimension is set on
     * both left and right, while the current top and bottom padding are kept.
     */
    override fun refreshLayoutManager(context: Context) {
        super.refreshLayoutManager(context)
        recyclerView?.let {
            it.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.main_all_album_fragment_recycler_view_horizontal_padding),
                it.paddingTop,
                context.resources.getDimensionPixelSize(R.dimen.main_all_album_fragment_recycler_view_horizontal_padding),
                it.paddingBottom,
            )
        }
    }

    /**
     * Requires layoutDetail to be a GridLayoutDetail and the fragment to be attached; the hard
     * cast and requireContext throw otherwise.
     */
    override fun addItemDecoration() {
        recyclerView?.addItemDecoration(
            AllAlbumSetItemGapDecoration(
                requireContext(),
                layoutDetail as GridLayoutDetail,
            ),
        )
    }

    override fun getRecyclerViewPaddingBottom(): Int {
        return recyclerPaddingBottom
    }

    /**
     * Reserves two footer slots in the layout detail and sets the item top and bottom gaps in
     * pixels, which AllAlbumSetItemGapDecoration reads through layoutDetail.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        return super.initLayoutDetail(context).apply {
            footerCount = 2
            itemDecorationGapPx.top =
                context.resources.getDimension(R.dimen.main_all_album_fragment_item_padding_top)
            itemDecorationGapPx.bottom =
                context.resources.getDimension(R.dimen.main_all_album_fragment_item_padding_bottom)
        }
    }

    /**
     * Saves the new user order in the view model first. It then recomputes the title row index,
     * because moving an album can shift where the title item sits.
     */
    override fun onDragEnd(fromDragItem: DragData, toDragItem: DragData) {
        allAlbumSetViewModel.notifyUserOrderUpdated(fromDragItem, toDragItem)
        updateTitleItemIndex()
    }

    /**
     * The menu is always built and its item visibility refreshed. It is only shown, and its height
     * reported to the margin logic, while the side pane is enabled and visible; otherwise this
     * call leaves the bar hidden.
     */
    override fun showBottomMenuBar() {
        createBottomMenuIfNeed()
        updateBottomMenuItemsVisibility()
        if (isSidePaneEnabled() && sidePaneAccessor.isVisible()) {
            onBottomMenuHeightChanged(getBottomMenuHeight())
            bottomMenuBar?.show(true)
        }
    }

    /**
     * Mirrors showBottomMenuBar: only with the side pane visible does it report a height of 0, so
     * the recycler margin and empty-view margin drop back, before hiding.
     */
    override fun hideBottomMenuBar() {
        if (isSidePaneEnabled() && sidePaneAccessor.isVisible()) {
            onBottomMenuHeightChanged(0)
            bottomMenuBar?.hide(true)
        }
    }

    /**
     * Move-to-side-pane is shown only when a side pane accessor exists and is visible. Encrypt
     * follows the album safe box config flag. This runs on each menu show and on each UI state
     * change.
     */
    private fun updateBottomMenuItemsVisibility() {
        bottomMenuBar?.menu?.let { menu ->
            val moveToSidePaneItem = menu.findItem(R.id.action_move_to_sidepane)
            moveToSidePaneItem?.isVisible =
                sidePaneAccessor != null && sidePaneAccessor.isVisible()
            val encryptAlbumItem = menu.findItem(R.id.action_encrypt_album)
            encryptAlbumItem?.isVisible =
                ConfigAbilityWrapper.getBoolean("feature_is_support_album_safe_box")
        }
    }

    /**
     * The list view model is passed as the binding's pool.
     */
    override fun getViewDataBinding(context: Context): AllAlbumSetViewDataBinding {
        return AllAlbumSetViewDataBinding(
            context,
            pool = baseListViewModel,
        )
    }

    /**
     * When the activity asked to open all media, this opens the album whose model type is
     * /Local/AllPicture if it appears within one second of the first emission. For example, data
     * at 0 ms without it keeps waiting; data at 600 ms with it navigates; data at 1200 ms removes
     * the observer.
     */
    private val allPictureAlbumSetObserver = object :
        Observer<ListViewModel<MediaSet, AlbumViewData>.ActiveDataInfo> {

        private var startTime = 0L

        override fun onChanged(value: ListViewModel<MediaSet, AlbumViewData>.ActiveDataInfo) {
            // The one-second window starts at the first emission, not at registration, so slow
            // initial loading does not use up the window.
            if (startTime == 0L) {
                startTime = System.currentTimeMillis()
            }
            if (System.currentTimeMillis() - startTime < 1 * 1000) {
                value?.activeViewDataArray?.firstOrNull {
                    it?.modelType == "/Local/AllPicture"
                }?.let {
                    // The observer is removed before navigating, so later emissions cannot open
                    // the album a second time.
                    baseListViewModel?.activeInfoLiveData?.removeObserver(this)
                    val postCard = PostCard("router://main/album_fragment")
                    val defaultAnim = BaseFragment.DEFAULT_ANIM_ARRAY
                    val bundle = Bundle().apply {
                        putParcelable("albumViewData.key", it)
                    }
                    startByStack(
                        postCard = postCard,
                        anim = defaultAnim,
                        bundle = bundle
                    )
                }
                // Inside the window the observer stays registered even without a match, waiting
                // for a later emission to carry the album.
                return
            }
            // safeguard to remove observer
            baseListViewModel?.activeInfoLiveData?.removeObserver(this)
        }
    }

    /**
     * Calls super before the cast so that baseListViewModel exists. Each observer uses the
     * fragment as lifecycle owner, so it stays active until the fragment itself is destroyed, not
     * just its view.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        allAlbumSetViewModel = baseListViewModel as AllAlbumSetViewModel
        allAlbumSetViewModel.virtualAlbumSetItemEntryList.observe(this) {
            footerViewDataBinding?.updateAlbumSet(it)
        }
        // The pair's second flag decides whether SafeBoxHelper broadcasts the red dot state to its
        // listeners. The footer then gets the cached entry through refreshSafeBoxItem(true), and
        // the empty view is re-evaluated.
        allAlbumSetViewModel.safeBoxEntryRedDot.observe(this) {
            GLog.d(TAG, "safeBoxEntry observe : $it")
            allAlbumSetViewModel.safeBoxEntryRedDot.value?.run {
                if (second) {
                    SafeBoxHelper.notifyRedDotVisibilityChanged(first.showRedDot)
                }
            }
            refreshSafeBoxItem(true)
            refreshEmptyView()
        }
        // The first value is the footer's safe-box entry. The second value is what
        // refreshEmptyView reads as having safe-box data.
        allAlbumSetViewModel.showSafeBoxAlbum.observe(this) {
            footerViewDataBinding?.updateSafeBoxEntry(it.first)
            refreshEmptyView()
        }
        allAlbumSetViewModel.showPhotoClean.observe(this) {
            GLog.d(TAG, "showPhotoClean observe : $it")
            refreshPhotoCleanItem()
            refreshEmptyView()
        }
        // A recycle count change refreshes both the recycle and photo-clean entries, because each
        // of them hides only when albums and recycled items are both zero.
        allAlbumSetViewModel.recycleTypeIndexCount.observe(this) {
            GLog.d(TAG, "recycle observe")
            refreshRecycleItem()
            refreshPhotoCleanItem()
            refreshEmptyView()
        }
        // Null info becomes position -1, which makes refreshTitleBanner redraw the whole list.
        allAlbumSetViewModel.cardCaseBannerInfo.observe(this) { movableCardCaseInfo ->
            "afterViewCreated movableCardCaseInfo=$movableCardCaseInfo".apply {
                GLog.d(TAG, this)
            }
            if (movableCardCaseInfo != null) {
                refreshTitleBanner(
                    movableCardCaseInfo.position,
                    movableCardCaseInfo.diffEnable
                )
            } else {
                refreshTitleBanner(-1, false)
            }
        }
        // The intent extra is read only when the sticker feature is supported; otherwise the
        // all-pictures observer is never registered.
        val isOpenAllMedia = if (FeatureUtils.isSupportPmSticker) {
            IntentUtils.getBooleanExtra(activity?.intent, "isOpenAllMedia", false)
        } else {
            false
        }
        if (isOpenAllMedia) {
            allAlbumSetViewModel.activeInfoLiveData.observe(this, allPictureAlbumSetObserver)
        }
        // Paired with the unregister call in onDestroy.
        SafeBoxHelper.registerSafeBoxSwitchChangeListener(safeBoxSwitchListener)

        // With the side pane visible, the recycler starts with no bottom margin;
        // onBottomMenuHeightChanged resizes it later.
        if (isSidePaneEnabled() && sidePaneAccessor.isVisible()) {
            updateRecyclerBottomMargin(0)
        }

        // The adapter's drag position map is cleared, and the title index recomputed, only when
        // the emitted value is true; false emissions are only logged.
        allAlbumSetViewModel.clearDraggingPositionMap.observe(this) {
            GLog.d(TAG, "afterViewCreated clearDraggingPositionMap=$it")
            if (allAlbumSetViewModel.clearDraggingPositionMap.value == true) {
                (recyclerAdapter as? DraggableListAdapter<AlbumViewData>)?.clearDraggingPositionMap()
                updateTitleItemIndex()
            }
        }
    }

    /**
     * The shared-album tip check runs on the IO dispatcher inside lifecycleScope. Each resume also
     * re-enables the options menu, syncs the toolbar divider and scroll position, asks the recycle
     * bin to refresh, and registers for red dot changes.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.IO) {
            checkToShowShareAlbumTip()
        }
        setHasOptionsMenu(true)
        toolbarSetter?.let {
            it.setDividerVisible(true)
            recyclerView?.let { listView ->
                it.setListScrollPosition(listView.computeVerticalScrollOffset())
            }
        }
        ApiDmManager.getRecycleBinDM().refreshRecycler()

        // Paired with the unregister call in onPause, so red dot callbacks arrive only while the
        // fragment is resumed.
        SafeBoxHelper.registerRedDotVisibilityChangeListener(this)
        // Started in AppScope rather than lifecycleScope, so it is not cancelled by this
        // fragment's lifecycle.
        AppScope.launch {
            InterruptRestoreCardCaseCoroutine()
        }
    }

    override fun onPause() {
        super.onPause()
        SafeBoxHelper.unregisterRedDotVisibilityChangeListener(this)
    }

    /**
     * Forwards the broadcast flag: true pushes the cached safe-box entry to the footer, and false
     * asks the view model to recompute it.
     */
    override fun onRedDotVisibilityChange(isShowRedDot: Boolean) {
        refreshSafeBoxItem(isShowRedDot)
    }

    /**
     * The recycle entry is cleared only when the album total and the recycle count are both zero
     * or below. For example, 0 albums with 3 recycled items still shows the entry; 0 and 0 passes
     * null.
     */
    private fun refreshRecycleItem() {
        val albumSetCount = allAlbumSetViewModel.totalSize
        val recycleInfo = allAlbumSetViewModel.recycleTypeIndexCount.value
        val recycleCount = recycleInfo?.run {
            second
        } ?: 0
        GLog.d(
            TAG,
            "refreshRecycleItem. " +
                "albumSetCount=$albumSetCount, recycleCount=$recycleCount"
        )
        if (albumSetCount <= 0 && recycleCount <= 0) {
            footerViewDataBinding?.updateRecycleEntry(null)
            return
        }
        footerViewDataBinding?.updateRecycleEntry(allAlbumSetViewModel.recycleTypeIndexCount.value)
    }

    /**
     * Uses the same gate as refreshRecycleItem. When the gate passes but showPhotoClean has no
     * value yet, the footer is left as it was.
     */
    private fun refreshPhotoCleanItem() {
        val albumSetCount = allAlbumSetViewModel.totalSize
        val recycleCount = allAlbumSetViewModel.recycleTypeIndexCount.value?.second ?: 0
        if (albumSetCount <= 0 && recycleCount <= 0) {
            footerViewDataBinding?.updatePhotoCleanEntry(null)
        } else {
            allAlbumSetViewModel.showPhotoClean.value?.let {
                footerViewDataBinding?.updatePhotoCleanEntry(it.first)
            }
        }
    }

    /**
     * With true, the current safeBoxEntryRedDot value is pushed straight to the footer. With
     * false, the view model recomputes the entry on IO; any value it posts comes back through the
     * doViewCreated observer, which calls this method with true.
     */
    internal fun refreshSafeBoxItem(isShowRedDot: Boolean) {
        if (isShowRedDot) {
            allAlbumSetViewModel.safeBoxEntryRedDot.value?.let {
                GLog.d(TAG, "refreshSafeBoxItem -> updateSafeBoxEntry : $it")
                footerViewDataBinding?.updateSafeBoxEntry(it.first)
            }
            return
        }
        AppScope.launch(Dispatchers.IO) {
            allAlbumSetViewModel.updateSafeBoxEntryIfChanged()
        }
    }

    /**
     * When the custom safe box feature is off, this only shows a toast. Otherwise it opens the
     * safe box and queues a recheck of the entry state.
     */
    private fun onClickSafeBoxMenuEntry(activity: FragmentActivity) {
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_user_custom_safe_box")) {
            ToastUtil.showShortToast(R.string.base_feature_is_disabled_tip)
        } else {
            SafeBoxHelper.startSafeBox(activity, "safe_box_album")
            refreshSafeBoxItem(false)
        }
    }

    /**
     * On every UI state change, bottom menu item visibility and recycler bottom padding are
     * redone; the menu dialog is updated only when the width changed.
     */
    override fun onAppUiStateChanged(configuration: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(configuration)
        updateBottomMenuItemsVisibility()
        configuration.onWidthChanged {
            menuHelper?.updateDialogIfNeed()
        }
        refreshRecyclerPadding()
    }

    /**
     * Hides the empty page when any source has content: albums, recycled items, safe-box data, or
     * photo-clean data. It shows the page only when the album total is exactly 0. For example, 0
     * albums with safe-box data keeps it hidden, and a negative total with nothing else leaves the
     * view untouched.
     */
    private fun refreshEmptyView() {
        val albumSetCount = allAlbumSetViewModel.totalSize
        val recycleInfo = allAlbumSetViewModel.recycleTypeIndexCount.value
        val recycleCount = recycleInfo?.run {
            second
        } ?: 0
        val safeBoxInfo = allAlbumSetViewModel.showSafeBoxAlbum.value
        val hasSafeBoxData = safeBoxInfo?.run {
            second
        } ?: false
        val photoCleanInfo = allAlbumSetViewModel.showPhotoClean.value
        // Photo-clean data is ignored while there are no albums, so it alone never hides the empty
        // page.
        val hasPhotoCleanData = (if (albumSetCount == 0) {
            false
        } else {
            photoCleanInfo?.run {
                second
            }
        }) ?: false
        GLog.d(
            TAG,
            "refreshEmptyView " +
                "albumSetCount : $albumSetCount" +
                ", recycleCount : $recycleCount" +
                ", hasSafeBoxData : $hasSafeBoxData" +
                " , hasPhotoCleanData : $hasPhotoCleanData"
        )
        if (albumSetCount > 0 || recycleCount > 0 || hasSafeBoxData || hasPhotoCleanData) {
            hideEmptyPageView()
        } else if (albumSetCount == 0) {
            showEmptyPageView()
        }
    }

    /**
     * Keeps the empty page clear of the bottom menu by using the menu height as its bottom margin.
     */
    override fun onEmptyPageViewShown(emptyPageView: COUIEmptyStateView) {
        emptyPageView.updateMargin(bottom = getBottomMenuHeight())
    }

    /**
     * Returns early until the adapter exists. It then resets only the bottom padding, keeping the
     * horizontal padding set in refreshLayoutManager.
     */
    override fun refreshRecyclerPadding() {
        if (!isRecyclerAdapterInitialized) {
            GLog.d(TAG, "refreshRecyclerPadding, recycleViewAdapter is not initialized, return.")
            return
        }
        recyclerView?.let {
            val bottomPadding = resources.getDimensionPixelSize(
                R.dimen.main_all_album_fragment_padding_bottom
            )
            it.setPadding(
                it.paddingLeft,
                it.paddingTop,
                it.paddingRight,
                bottomPadding
            )
        }
    }

    /**
     * The layout params are reassigned only when the margin really changes, because reassigning
     * them requests a new layout.
     */
    private fun updateRecyclerBottomMargin(margin: Int) {
        recyclerView?.apply {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                if (margin != params.bottomMargin) {
                    params.bottomMargin = margin
                    layoutParams = params
                }
            }
        }
    }

    /**
     * Applies the new menu height in this order: the empty page margin, then the recycler margin,
     * then a reset of the recycler bottom padding.
     */
    override fun onBottomMenuHeightChanged(bottomMenuHeight: Int) {
        emptyPageView?.updateMargin(bottom = bottomMenuHeight)
        updateRecyclerBottomMargin(bottomMenuHeight)
        refreshRecyclerPadding()
    }

    /**
     * After a side pane slide, only the banner title row is redrawn, and only when the banner is
     * visible.
     */
    override fun onSidePaneSlideEnd(target: SidePaneState) {
        val adapter = recyclerAdapter as? DraggableListAdapter<AlbumViewData>
        if (adapter != null) {
            (adapter.titleViewDataBinding as? CardCaseBannerViewDataBinding)?.apply {
                if (isBannerVisible()) {
                    adapter.notifyItemChanged(adapter.titleItemIndex)
                }
            }
        }
    }

    /**
     * Only a position above 0 gets a targeted update. Position 3 with diffEnable true calls
     * notifyItemChanged(3); position 3 with it false resets the data set; position 0 or -1 calls
     * notifyDataSetChanged.
     */
    private fun refreshTitleBanner(positionIndex: Int, diffEnable: Boolean) {
        if (positionIndex > 0) {
            if (diffEnable) {
                recyclerAdapter.notifyItemChanged(positionIndex)
            } else {
                recyclerAdapter.setDataSet()
            }
        } else {
            recyclerAdapter.notifyDataSetChanged()
        }
    }

    // only check logical coupling after initializing listAdapter
    override fun onStatusBarClicked() {
        if (isRecyclerAdapterInitialized) {
            val adapter = (recyclerAdapter as? DraggableListAdapter<AlbumViewData>)
            // While a drag is in progress, the status bar click is swallowed so the base handling
            // cannot run mid-drag.
            if (adapter?.isDragging == true) {
                GLog.d(TAG, "onStatusBarClicked. isDragging. skip")
                return
            }
        }
        super.onStatusBarClicked()
    }

    /**
     * Empty, so system bar changes cause nothing extra here; insets are applied in the style's
     * onUpdate.
     */
    override fun onSystemBarChanged(windowInsetsCompat: WindowInsetsCompat) {
    }

    override fun supportClickStatusBar(): Boolean {
        return true
    }

    /**
     * Takes the grid thumb style and puts the share album background drawable under
     * thumb.background.default. It then registers that style object for the share album thumb
     * type. Without a context, no share album style is added.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        super.onSetUpViewModelStyle(viewModel)
        context?.let { context ->
            val gridStyle = viewModel.getStyle(StyleType.TYPE_GRID_THUMB_STYLE)
            ContextCompat.getDrawable(
                context,
                R.drawable.main_share_album_set_bg
            )?.let {
                gridStyle.put("thumb.background.default", it)
            }
            viewModel.addStyle(
                StyleType.TYPE_SHARE_ALBUM_THUMB_STYLE,
                gridStyle,
            )
        }
    }

    /**
     * Items whose view type is 10000 report the long click as consumed without calling super, so
     * the base long-click handling never runs for them.
     */
    override fun dispatchLongClick(position: Int): Boolean {
        if (recyclerAdapter.getItemViewType(position) == 10000) {
            return true
        }
        return super.dispatchLongClick(position)
    }

    /**
     * Returns true only when the offline tip was shown. In that case the flag is set and share
     * album covers are turned off, and the tip's callback finishes the activity. With no activity
     * attached it returns false.
     */
    private fun checkToShowShareAlbumTip(): Boolean {
        val activity = activity ?: return false
        if (ApiDmManager.getCloudSyncDM().isSharedAlbumOfflineTipShow(activity)) {
            ApiDmManager.getCloudSyncDM().showTipSharedAlbumOffline(activity) {
                requireActivity().finish()
            }
            sharedAlbumTipShown = true
            GLog.d(TAG, "checkToShowShareAlbumTip show off shelf tip !")
            allAlbumSetViewModel.setShareAlbumCoverShow(false)
            return true
        }
        return false
    }

    /**
     * Creates the footer binding only once, so later calls neither rebuild it nor add a second
     * footer. Footer position 10 opens the safe box and position 11 opens photo clean. Any other
     * position is resolved by the virtual entry builder into a router target, view data and a
     * model bundle.
     */
    open fun onFooterViewCreated() {
        val context = context ?: run {
            GLog.w(TAG, "onFooterViewCreated, context is null ")
            return
        }
        if (footerViewDataBinding == null) {
            footerViewDataBinding = AllAlbumSetFooterViewDataBinding(context).apply {
                onFooterItemClickCallback = { position, count ->
                    when (position) {
                        10 -> {
                            activity?.let {
                                onClickSafeBoxMenuEntry(it)
                            }
                        }
                        11 -> {
                            activity?.let {
                                // After photo clean is opened, the view model is asked to
                                // re-evaluate the photo clean entry.
                                PhotoCleanHelper.startPhotoClean(it)
                                allAlbumSetViewModel.updatePhotoCleanEntryIfChanged()
                            }
                        }
                        else -> {
                            // Position 0 is tracked as the recycle album type and every other jump
                            // as a media album. The same position keys both the tracking data and
                            // the bundle built below.
                            val itemData = allAlbumSetViewModel.virtualEntryBuilder
                                .getJumpAlbumViewData(position)
                            AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                                currentPage = getUserActionCurPage("2006002"),
                                path = itemData.id,
                                albumName = itemData.title,
                                albumType = if (position == 0) {
                                    "recycle_album"
                                } else {
                                    "media_album"
                                }
                            )
                            AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                                albumName = itemData.title,
                                mediaCount = count.toString()
                            )
                            val postCard = PostCard(
                                allAlbumSetViewModel.virtualEntryBuilder
                                    .getJumpFragmentRouterName(position)
                            )
                            val defaultAnim = BaseFragment.DEFAULT_ANIM_ARRAY
                            val bundle = Bundle().apply {
                                putString(
                                    "ALBUM_NAVIGATION_TRACK_PAGE_ID",
                                    "media_album"
                                )
                                putParcelable(
                                    "albumViewData.key",
                                    allAlbumSetViewModel.virtualEntryBuilder
                                        .getJumpAlbumViewData(position)
                                )
                                putBundle(
                                    "albumModelBundle.key",
                                    allAlbumSetViewModel.virtualEntryBuilder
                                        .getAlbumModelBundle(position)
                                )
                            }
                            startByStack(
                                postCard = postCard,
                                anim = defaultAnim,
                                bundle = bundle
                            )
                        }
                    }
                }
            }
            // The footer is added to the adapter only in this first-creation branch.
            recyclerAdapter.addFooterView(footerViewDataBinding!!)
        }
    }

    /**
     * When the total drops below a positive previous count, for example from 12 to 10, it ends the
     * AlbumRecycle timing record and releases the menu dialog helper. A negative total or a
     * previous count of 0 or below skips that. Afterwards the count is stored and the edit item
     * and footer entries are refreshed.
     */
    override fun onTotalCountChanged(totalCount: Int) {
        super.onTotalCountChanged(totalCount)
        GLog.d(TAG, "onTotalCountChanged : $totalCount, albumCount:$albumCount")
        if (totalCount < 0) {
        } else if (albumCount <= 0) {
        } else if (totalCount < albumCount) {
            RealShowTimeInstrument.endRecord("AlbumRecycle")
            menuHelper?.releaseDialogHelper()
        }
        this.albumCount = totalCount
        // At least one album is needed for the edit entry.
        editAlbumMenuItem?.isVisible = totalCount > 0
        // Passing false makes the view model recheck the safe-box entry on IO instead of reusing
        // the cached value.
        refreshSafeBoxItem(false)
        refreshRecycleItem()
        refreshEmptyView()
    }

    /**
     * Does nothing and returns false unless the fragment is resumed. Once resumed, every item
     * counts as handled, and an unknown item only shows a toast with its title.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isResumed) {
            return false
        }
        val trackCallerEntry = TrackCallerEntry(getTrackPage(), baseListViewModel?.trackPath)

        when (item.itemId) {
            R.id.allalbum_edit_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                    enterSelect = "2"
                )
                // Edit enters selection mode; onEnterSelection then switches the toolbar and binds
                // the bottom menu.
                enterSelectionMode()
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("edit", "main_album_set_page")
            }
            R.id.main_tab_settings -> {
                activity?.let {
                    MenuOperationManager.doAction(
                        13,
                        MenuActionGetter.getGoToSetting().builder
                            .setActivity(it)
                            .setTrackCallerEntry(trackCallerEntry)
                            .build()
                    )
                }
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("setting", "main_album_set_page")
            }
            R.id.action_cancel -> {
                exitSelectionMode()
            }
            else -> {
                ToastUtil.showShortToast(item.title)
            }
        }
        return true
    }

    /**
     * Passing Int.MIN_VALUE makes updateSelectionTitle read the selected count from the view model
     * instead of using the argument.
     */
    override fun onEnterSelection() {
        super.onEnterSelection()
        GLog.d(TAG, "onEnterSelection")
        toolbarSetter?.setSelectionMode(true)
        menuHelper?.bindMenuView(bottomMenuBar)
        updateSelectionTitle(Int.MIN_VALUE)
        footerViewDataBinding?.selectModeSpec = makeSelectModeSpec(true, true)
    }

    /**
     * Hides the selection-only toolbar items and disables each bottom menu action, so the next
     * selection starts with them off. Each of these ids must be present in the bottom menu,
     * because the findItem results are used without null checks.
     */
    override fun onExitSelection() {
        super.onExitSelection()
        GLog.d(TAG, "onExitSelection")
        toolbarSetter?.setSelectionMode(false)
        optionsMenu?.run {
            findItem(R.id.action_cancel)?.let {
                it.isVisible = false
            }
            findItem(R.id.action_placeholder)?.let {
                it.isVisible = false
            }
        }
        bottomMenuBar?.apply {
            menu?.run {
                val inactiveItem = findItem(R.id.action_inactive)
                if (inactiveItem.isEnabled) {
                    inactiveItem.isEnabled = false
                }
                val recycleItem = findItem(R.id.action_recycle_album)
                if (recycleItem.isEnabled) {
                    recycleItem.isEnabled = false
                }
                val renameItem = findItem(R.id.action_rename_album)
                if (renameItem.isEnabled) {
                    renameItem.isEnabled = false
                }
                val moveToSidePaneItem = findItem(R.id.action_move_to_sidepane)
                if (moveToSidePaneItem.isEnabled) {
                    moveToSidePaneItem.isEnabled = false
                }
                val safeBoxItem = findItem(R.id.action_encrypt_album)
                if (safeBoxItem.isEnabled) {
                    safeBoxItem.isEnabled = false
                }
            }
        }
        footerViewDataBinding?.selectModeSpec = makeSelectModeSpec(false, true)
    }

    /**
     * Returns after super when there is no menu helper. Otherwise the shared tracking entry is
     * built once and reused by each action branch.
     */
    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        super.onBottomMenuBarItemClicked(menuItem)
        menuHelper ?: return
        val trackCallerEntry = TrackCallerEntry(
            getTrackPage(),
            baseListViewModel?.trackPath,
            albumsActionCurrentPage = getUserActionCurPage("2006002"),
        )
        when (menuItem.itemId) {
            R.id.action_inactive -> {
                // A selection that includes PATH_ALBUM_ANY_ENHANCE_TEXT is refused with a toast
                // naming that model, and nothing is moved or tracked.
                if (baseListViewModel?.getSelectedItems()?.toList()
                        ?.contains(SourceConstants.Local.PATH_ALBUM_ANY_ENHANCE_TEXT) == true
                ) {
                    ToastUtil.showShortToast(
                        resources.getString(
                            R.string.main_not_support_move_to_other,
                            resources.getString(R.string.model_enhance_text)
                        )
                    )
                    return
                }
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    currentPage = getUserActionCurPage("2006002"),
                    itemId = "move_in",
                    selectedList = baseListViewModel?.getSelectedItems()?.toList()
                )
                (baseListViewModel as? AllAlbumSetViewModel)?.run {
                    // The source album set is passed only when the view model's album set model
                    // implements AlbumMovable; otherwise null is passed.
                    menuHelper?.doMoveAlbumAction(
                        operationType = MoveAlbumAction.OperationType.MOVE_NORMAL_TO_HIDE,
                        values = this.getSelectedItems(),
                        trackCallerEntry = trackCallerEntry,
                        sourceAlbumSet = albumSetModel as? AlbumMovable,
                    )
                }
            }
            R.id.action_recycle_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    currentPage = getUserActionCurPage("2006002"),
                    itemId = "delete",
                    selectedList = baseListViewModel?.getSelectedItems()?.toList()
                )
                // A single-album name is passed along with the recycle action; no completion
                // callback is given.
                menuHelper?.doSelectionRecycleAction(
                    "action_recycle_album",
                    trackEntry = trackCallerEntry,
                    selectedAlbumName = (baseListViewModel as? AllAlbumSetViewModel)?.getSelectSingleAlbumName(),
                    actionCallback = null,
                )
            }
            R.id.action_move_to_sidepane -> {
                (baseListViewModel as? AllAlbumSetViewModel)?.run {
                    menuHelper?.doMoveAlbumAction(
                        operationType = MoveAlbumAction.OperationType.MOVE_TO_SIDEPANE,
                        values = this.getSelectedItems(),
                        trackCallerEntry = trackCallerEntry,
                        sourceAlbumSet = albumSetModel as? AlbumMovable,
                    )
                }
            }
            R.id.action_rename_album -> {
                // Quick repeat taps are ignored, so one rename flow starts per tap burst.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return
                }
                AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                    itemId = "24"
                )
                // The first selected item is renamed; onSelectionStateChange enables this item
                // only when exactly one album is selected.
                menuHelper?.doRenameAlbumAction(
                    this,
                    trackCallerEntry,
                    path = baseListViewModel?.getSelectedItems()?.toList()?.firstOrNull()
                )
            }
            R.id.action_encrypt_album -> {
                // Quick repeat taps are ignored, so one safe-box flow starts per tap burst.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return
                }
                menuHelper?.doAlbumSafeBoxAction(
                    fragment = this,
                    lifecycle = lifecycle,
                    trackCallerEntry = trackCallerEntry,
                )
            }
        }
    }

    /**
     * Recomputes the title and item states after each selection change. Move-to-hidden, recycle
     * and encrypt need at least one selection. Move-to-side-pane also needs the view model's
     * approval for the selected items. Rename needs exactly one selection that is a MediaAlbum
     * supported by MediaSetUtils; for example, two selected albums disable rename.
     */
    override fun onSelectionStateChange() {
        val selectedItemCount = baseListViewModel?.getSelectedItemCount() ?: 0
        updateSelectionTitle(selectedItemCount)
        bottomMenuBar?.apply {
            menu?.run {
                val menuIsEnable = selectedItemCount >= 1
                findItem(R.id.action_inactive).isEnabled = menuIsEnable
                findItem(R.id.action_recycle_album).isEnabled =
                    menuIsEnable
                findItem(R.id.action_move_to_sidepane).isEnabled = menuIsEnable &&
                        baseListViewModel?.let {
                            allAlbumSetViewModel.canMoveInSidePane(
                                it.getSelectedItems().toList()
                            )
                        } == true
                findItem(R.id.action_encrypt_album)?.isEnabled = menuIsEnable
                findItem(R.id.action_rename_album).isEnabled =
                    selectedItemCount == 1 && baseListViewModel?.let {
                        (it.getSelectedItems().toList().run {
                            if (this.isNotEmpty()) this[0].getObject() else null
                        } as? MediaAlbum)?.let { album ->
                            MediaSetUtils.supportRenameAlbum(album)
                        }
                    } == true
            }
        }
    }

    /**
     * Rebuilds the toolbar menu only when resumed, clearing it first so the two menus never mix.
     * In selection mode the cancel item's custom text view forwards its clicks to
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!isResumed) {
            return
        }
        menu.clear()
        if (isInSelectionMode) {
            setDisplayHomeAsUpEnabled(false)
            inflater.inflate(R.menu.base_opt_album_cancel, menu)
            menu.findItem(R.id.action_cancel)?.apply {
                (actionView as? COUITextView)?.setOnClickListener {
                    onOptionsItemSelected(this)
                }
            }
            optionsMenu = menu
        } else {
            inflater.inflate(R.menu.main_opt_all_album, menu)
            editAlbumMenuItem = menu.findItem(R.id.allalbum_edit_album)
            // With no count seen yet, albumCount is 0, so edit stays hidden until
            // onTotalCountChanged reports albums.
            if (albumCount <= 0) {
                editAlbumMenuItem?.isVisible = false
            }
        }
    }

    /**
     * A negative argument means the count is read from the view model. A final count of 0 shows
     * the plain select-album title, while 3 picks the plural string with 3 filled in.
     */
    private fun updateSelectionTitle(selectedItemCount: Int) {
        val finalItemSize =
            if (selectedItemCount < 0) baseListViewModel?.getSelectedItemCount()
                ?: 0
            else selectedItemCount
        if (finalItemSize <= 0) {
            toolbarSetter?.setTitle(resources.getString(R.string.base_title_select_album))
        } else {
            toolbarSetter?.setTitle(
                resources.getQuantityString(
                    R.plurals.base_title_has_select,
                    finalItemSize,
                    finalItemSize
                )
            )
        }
    }

    /**
     * Dispatches on model type. In selection mode only items whose abilities allow delete can be
     * toggled. The other-album set, shared album set and card case each open their own page, and a
     * title album item does nothing. Every other album opens the album page.
     */
    override fun onItemClick(position: Int, subIndex: Int, viewData: AlbumViewData?) {
        GLog.d(TAG, "onItemClick: viewData: $viewData")
        if (viewData == null) {
            return
        }
        if (isInSelectionMode) {
            if (viewData.supportedAbilities?.getBoolean("isSupportDelete") != true) {
                GLog.d(TAG, "onItemClick, this album cannot be selected")
                return
            }
            toggleItemSelection(position)
        } else if (viewData.modelType == "/Local/OtherAlbumSet") {
            AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                currentPage = getUserActionCurPage("2006002"),
                path = viewData.id,
                albumName = viewData.title,
                albumType = "not_commonly_used_album_set_page"
            )
            AlbumsActionTrackHelper.trackAndSendShowAllAlbumsClick(
                getUserActionCurPage("2006002"),
                "not_commonly_used_album_set_page"
            )
            AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                albumName = viewData.title,
                albumSetCount = viewData.totalCount.toString()
            )
            // The hosting activity must implement IFragmentStack; the cast throws otherwise.
            this@BaseAlbumSetTabFragment.activity?.run {
                supportFragmentManager.also {
                    it.start(
                        requestCode = 1,
                        resId = R.id.base_fragment_container,
                        postCard = PostCard("router://main/other_album_set_fragment"),
                        fragmentStack = this as IFragmentStack,
                        addToBackStack = true,
                        anim = BaseFragment.DEFAULT_ANIM_ARRAY,
                    )
                }
            }
        } else if (viewData.modelType == "/Shared/SharedAlbumSet") {
            // Navigation happens only when sharing is switched on, no offline tip was shown
            // before, and no tip needs showing now. Each failed check returns without tracking.
            if (!ApiDmManager.getSharedSyncDM().isSharedAlbumSwitchOpen()) {
                GLog.e(TAG, "dealShareAlbumSetClick isShareAlbumEnable false")
                return
            }
            if (sharedAlbumTipShown) {
                return
            }
            if (checkToShowShareAlbumTip()) {
                GLog.d(TAG, "dealShareAlbumSetClick show off shelf tip !")
                return
            }
            AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                currentPage = getUserActionCurPage("2006002"),
                path = viewData.id,
                albumName = viewData.title,
                albumType = "shared_album_entrance"
            )
            this@BaseAlbumSetTabFragment.activity?.run {
                supportFragmentManager.also {
                    it.start(
                        requestCode = 1,
                        resId = R.id.base_fragment_container,
                        postCard = PostCard("router://shared_album/main_fragment"),
                        fragmentStack = this as IFragmentStack,
                        addToBackStack = true,
                        anim = BaseFragment.DEFAULT_ANIM_ARRAY,
                    )
                }
            }
        } else if (viewData.modelType == "/Local/CardCaseAlbum") {
            AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                currentPage = getUserActionCurPage("2006002"),
                path = viewData.id,
                albumName = viewData.title,
                albumType = updateAlbumType(viewData)
            )
            AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                albumName = viewData.title,
                mediaCount = viewData.totalCount.toString()
            )
            startByStack(
                postCard = PostCard("router://main/card_case_fragment"),
                anim = BaseFragment.DEFAULT_ANIM_ARRAY,
                bundle = Bundle().apply {
                    putParcelable("albumViewData.key", viewData)
                }
            )
        } else if (viewData.modelType == "/Local/TitleAlbum") {
        } else {
            AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                currentPage = getUserActionCurPage("2006002"),
                path = viewData.id,
                albumName = viewData.title,
                albumType = updateAlbumType(viewData)
            )
            AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                albumName = viewData.title,
                mediaCount = viewData.totalCount.toString()
            )
            val postCard = PostCard("router://main/album_fragment")
            val bundle = Bundle()
            // If both flags are set, the self-album page id wins; with neither set, no page id is
            // put into the bundle.
            val isSelfAlbum =
                viewData.supportedAbilities?.getBoolean("support_is_self_album") ?: false
            val isThirdPartyAlbum =
                viewData.supportedAbilities?.getBoolean("support_is_third_app_album") ?: false
            if (isSelfAlbum) {
                bundle.putString(
                    "ALBUM_NAVIGATION_TRACK_PAGE_ID",
                    "user_created_album"
                )
            } else if (isThirdPartyAlbum) {
                bundle.putString(
                    "ALBUM_NAVIGATION_TRACK_PAGE_ID",
                    "non_system_app_album"
                )
            }
            bundle.putParcelable("albumViewData.key", viewData)
            startByStack(
                postCard = postCard,
                anim = BaseFragment.DEFAULT_ANIM_ARRAY,
                bundle = bundle
            )
        }
    }

    /**
     * The title row index is recomputed after each data change, because new data can move it.
     */
    override fun onViewDataChanged(viewDataArray: Array<AlbumViewData?>) {
        super.onViewDataChanged(viewDataArray)
        updateTitleItemIndex()
    }

    /**
     * The operation id is ignored; every caller gets the same page name.
     */
    override fun getUserActionCurPage(operationId: String?): String? {
        return "main_album_set_page"
    }

    /**
     * Shows or hides the encrypt item to follow the album safe box config flag. It does nothing
     * while the bottom menu has not been built.
     */
    private val safeBoxSwitchListener = IConfigListener {
        val item = this@BaseAlbumSetTabFragment.bottomMenuBar?.menu
            ?.findItem(R.id.action_encrypt_album)
        if (ConfigAbilityWrapper.getBoolean("feature_is_support_album_safe_box")) {
            item?.isVisible = true
        } else {
            item?.isVisible = false
        }
    }

    /**
     * Drops the footer binding and unregisters the switch listener. The view model listener is
     * cleared only when doViewCreated ran, since the lateinit may still be unset.
     */
    override fun onDestroy() {
        footerViewDataBinding = null
        if (this::allAlbumSetViewModel.isInitialized) {
            allAlbumSetViewModel.onExtraFixHeadListCountChangedListener = null
        }
        SafeBoxHelper.unRegisterSafeBoxSwitchChangeListener(safeBoxSwitchListener)
        super.onDestroy()
    }

    /**
     * The title index is the view model's more-title index plus the adapter's fixed head count, or
     * plus 0 when the adapter is not draggable. For example, 5 plus 1 gives 6. This needs
     * allAlbumSetViewModel to be initialized.
     */
    private fun updateTitleItemIndex() {
        val adapter = (recyclerAdapter as? DraggableListAdapter<AlbumViewData>)?.extraFixHeadListCount ?: 0
        (recyclerAdapter as? DraggableListAdapter<AlbumViewData>)?.titleItemIndex = allAlbumSetViewModel.moreTitleIndex() + adapter
    }

    companion object {
        private const val TAG = "BaseAlbumSetTabFragment"
    }
}
