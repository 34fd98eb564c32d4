/*
 * Shows the album sets under the "/Local/OtherAlbumSet" path, with drag-to-reorder, a selection
 * mode and a bottom action bar. After the base view is created, doSetViewData hands that path to
 * the view model built by onCreateViewModel. Entering or leaving selection mode cancels any
 * running toolbar fade, starts a new one, and in its switch callback sets the title and
 * invalidates the options menu, which onCreateOptionsMenu then rebuilds. Selection changes decide
 * which bottom actions are enabled, and clicks on them pass the selected items, a tracking entry
 * and usually onRemoveActionCallback to menuHelper. A finished drag is forwarded to the view model
 * as an order update.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.textview.COUITextView
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.OtherAlbumSetViewModel
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumSetFragment
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumMovable
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * Registered with the router under this path, so other pages open it by that string. The class is
 * open, so a subclass can show a different set by overriding doSetViewData.
 */
@RouterNormal(path = "router://main/other_album_set_fragment")
public open class OtherAlbumSetFragment : BaseAlbumSetFragment() {

    /**
     * 是否支持item拖拽操作
     */
    override val supportDragItem: Boolean = true

    /**
     * 当前目录下无数据时，是否需要退出
     */
    override val needExitWhenEmpty: Boolean = true

    /**
     * 用于上报埋点信息时指定页面
     */
    override fun getTrackPage(): String = "other_album_set_fragment"

    /**
     * Whether drops are accepted is left to DragHelper, while dragging items inside the list is
     * always on through supportDragItem.
     */
    override fun isSupportDrop(): Boolean = DragHelper.isSupportDrop()

    /**
     * The view model loads the set named by the third argument of AlbumViewData. Nothing happens
     * if baseListViewModel has not been created yet.
     */
    open fun doSetViewData() {
        baseListViewModel?.setViewData(
            AlbumViewData("", 0, "/Local/OtherAlbumSet", true, 0L, 0, "")
        )
    }

    /**
     * Runs after the base setup, so baseListViewModel already exists when doSetViewData feeds it.
     * Selection-mode display and edit bottom padding are then switched off for this page.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        doSetViewData()
        canShowSelectionMode = false
        needBottomPaddingWhenEdit = false
    }

    /**
     * Starts from the base layout and replaces only the top and bottom item gaps with this page's
     * dimensions. Every other layout value stays as the base computes it.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        return super.initLayoutDetail(context).apply {
            itemDecorationGapPx.top =
                context.resources.getDimension(R.dimen.main_other_album_set_fragment_item_view_top_gap)
            itemDecorationGapPx.bottom =
                context.resources.getDimension(R.dimen.main_other_album_set_fragment_item_view_bottom_gap)
        }
    }

    /**
     * Scoped to this fragment, so the same OtherAlbumSetViewModel instance is returned for as long
     * as the fragment's store lives.
     */
    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        return ViewModelProvider(this@OtherAlbumSetFragment).get(OtherAlbumSetViewModel::class.java)
    }

    override fun getBottomBarMenuId(): Int {
        return R.menu.main_selection_album_set_hidemode_split_tab
    }

    /**
     * The base handler runs first, and nothing else happens without a menuHelper. One
     * TrackCallerEntry is built up front and shared by every branch below.
     */
    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        super.onBottomMenuBarItemClicked(menuItem)
        menuHelper ?: return
        val trackCallerEntry = TrackCallerEntry(
            page = getTrackPage(),
            path = baseListViewModel?.trackPath,
            albumsActionCurrentPage = getUserActionCurPage("2006002")
        )
        when (menuItem.itemId) {
            // Moves the selected albums from hidden back to normal. The move starts only when the
            // view model is an OtherAlbumSetViewModel, and totalSize falls back to 0 when no model
            // is present.
            R.id.action_active -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    getUserActionCurPage(
                        "2006002"
                    ), "move_out", baseListViewModel?.getSelectedItems()?.toList()
                )
                ((baseListViewModel as? OtherAlbumSetViewModel)?.let { viewModel ->
                    menuHelper?.doMoveAlbumAction(
                        MoveAlbumAction.OperationType.MOVE_HIDE_TO_NORMAL,
                        viewModel.getSelectedItems(),
                        baseListViewModel?.totalSize ?: 0,
                        viewModel.albumSetModel as? AlbumMovable,
                        trackCallerEntry,
                        this::onRemoveActionCallback
                    )
                })
            }
            // Sends the current selection to the recycle action. A single album name is passed
            // only when the view model casts to AllAlbumSetViewModel; otherwise it is null.
            R.id.action_recycle_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    getUserActionCurPage(
                        "2006002"
                    ), "delete", baseListViewModel?.getSelectedItems()?.toList()
                )
                menuHelper?.doSelectionRecycleAction(
                    "action_recycle_album",
                    trackEntry = trackCallerEntry,
                    selectedAlbumName = (baseListViewModel as? AllAlbumSetViewModel)?.getSelectSingleAlbumName(),
                    actionCallback = ::onRemoveActionCallback
                )
            }

            // Runs only when the view model casts to AllAlbumSetViewModel. No callback is passed,
            // so onRemoveActionCallback is not invoked after this move.
            R.id.action_move_to_sidepane -> {
                (baseListViewModel as? AllAlbumSetViewModel)?.let { viewModel ->
                    menuHelper?.doMoveAlbumAction(
                        MoveAlbumAction.OperationType.MOVE_TO_SIDEPANE,
                        viewModel.getSelectedItems(),
                        sourceAlbumSet = viewModel.albumSetModel as? AlbumMovable,
                        trackCallerEntry = trackCallerEntry
                    )
                }
            }

            // A fast repeated click returns before any tracking or rename dialog, so only one
            // rename starts. The first selected path, or null when nothing is selected, is handed
            // to the rename flow.
            R.id.action_rename_album -> {
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return
                }
                AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                    itemId = "24"
                )
                menuHelper?.doRenameAlbumAction(
                    fragment = this,
                    trackCallerEntry = trackCallerEntry,
                    path = baseListViewModel?.getSelectedItems()?.firstOrNull { true }
                )
            }
            // Uses the same double-click guard as rename. The safe box action is bound to this
            // fragment's lifecycle and reports back through onRemoveActionCallback.
            R.id.action_encrypt_album ->{
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return
                }
                menuHelper?.doAlbumSafeBoxAction(
                    fragment = this,
                    lifecycle = lifecycle,
                    trackCallerEntry = trackCallerEntry,
                    actionCallback = this::onRemoveActionCallback
                )
            }
        }
    }

    /**
     * Keeps the list's bottom padding equal to the bottom menu height, so the last items stay
     * above the bar. Padding is written only when the two values differ.
     */
    override fun onBottomMenuHeightChanged(height: Int) {
        recyclerView?.apply {
            if (height != paddingBottom) {
                updatePadding(bottom = height)
            }
        }
    }

    /**
     * Returns early unless the fragment is resumed. The toolbar menu is cleared before inflating,
     * so the two menus never stack. Selection mode gets a centered title and only a cancel item;
     * normal mode gets the regular menu and an up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!isResumed) {
            return
        }
        val isInSelectionMode = isInSelectionMode()
        toolbar?.menu?.clear()
        if (isInSelectionMode) {
            toolbar?.setIsTitleCenterStyle(true)
            setDisplayHomeAsUpEnabled(enabled = false)
            inflater.inflate(R.menu.base_opt_album_cancel, menu)
            menu.findItem(R.id.action_cancel)?.apply {
                (actionView as? COUITextView)?.setOnClickListener {
                    onOptionsItemSelected(this@apply)
                }
            }
        } else {
            setDisplayHomeAsUpEnabled(enabled = true)
            toolbar?.setIsTitleCenterStyle(false)
            inflater.inflate(R.menu.main_opt_other_album_set, menu)
            updateToolbarBackMenuItem()
        }
    }

    /**
     * The edit entry is hidden while selecting, so it appears only in the normal toolbar.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.edit_album)?.apply {
            isVisible = !isInSelectionMode()
        }
    }

    /**
     * Returns false without acting when the fragment is not resumed. Both handled items still fall
     * through to the base handler, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isResumed) {
            return false
        }
        when (item.itemId) {
            R.id.edit_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                    enterSelect = "2"
                )
                enterSelectionMode()
            }

            R.id.action_cancel -> {
                exitSelectionMode()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Receives the start and end drag data once a drag finishes. Only an OtherAlbumSetViewModel
     * records the new user order; any other model type ignores it.
     */
    override fun onDragEnd(from: DragData, to: DragData) {
        (baseListViewModel as? OtherAlbumSetViewModel)?.notifyUserOrderUpdated(from, to)
    }

    /**
     * The running toolbar fade is cancelled before a new listener is set, so an earlier exit
     * animation cannot set its title afterwards. On switch, the title shows the selected count and
     * the menu is invalidated, which brings in the cancel item.
     */
    override fun onEnterSelection() {
        super.onEnterSelection()
        toolbarFadeAnimator?.apply {
            cancelAnimation()
            setToolbarAnimationListener(object : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
                override fun onSwitch() {
                    updateSelectionTitleLater = false
                    updateToolbarEditTitle(R.string.base_title_select_album, baseListViewModel?.getSelectedItemCount() ?: 0)
                    activity?.invalidateOptionsMenu()
                }

                override fun onUpdate(animator: ValueAnimator) {
                }
            })
            start()
        }
        // Shows the item mask while selecting. onExitSelection hides it again.
        recyclerAdapter.setIsMaskVisible(true)
    }

    override fun onExitSelection() {
        super.onExitSelection()
        toolbarFadeAnimator?.apply {
            cancelAnimation()
            setToolbarAnimationListener(object : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
                override fun onSwitch() {
                    updateSelectionTitleLater = true
                    toolbar?.setTitle(getString(R.string.model_other_album))
                    activity?.invalidateOptionsMenu()
                }

                override fun onUpdate(animator: ValueAnimator) {
                }
            })
            start()
        }
        // All bottom actions are disabled on exit, so the next entry starts with nothing enabled
        // until onSelectionStateChange sees a selection.
        bottomMenuBar?.apply {
            menu?.apply {
                val actionActive = findItem(R.id.action_active)
                if (actionActive.isEnabled) {
                    actionActive.isEnabled = false
                }
                val actionTrash = findItem(R.id.action_recycle_album)
                if (actionTrash.isEnabled) {
                    actionTrash.isEnabled = false
                }
                val actionRename = findItem(R.id.action_rename_album)
                if (actionRename.isEnabled) {
                    actionRename.isEnabled = false
                }
                val actionMove2SidePane = findItem(R.id.action_move_to_sidepane)
                if (actionMove2SidePane.isEnabled) {
                    actionMove2SidePane.isEnabled = false
                }
                val actionEncrypt= findItem(R.id.action_encrypt_album)
                if (actionEncrypt.isEnabled) {
                    actionEncrypt.isEnabled = false
                }
            }
        }
        recyclerAdapter.setIsMaskVisible(false)
    }

    /**
     * Writes isEnabled only when it differs from the wanted state.
     */
    private fun setMenuItemEnabledIfChanged(menuItem: MenuItem, enabled: Boolean) {
        if (menuItem.isEnabled != enabled) {
            menuItem.isEnabled = enabled
        }
    }

    override fun onSelectionStateChange() {
        super.onSelectionStateChange()
        val itemCount = baseListViewModel?.getSelectedItemCount() ?: 0
        // The count is refreshed only when the toolbar is not showing the plain album-set title,
        // so the normal title is not overwritten with a selection title.
        if (getString(R.string.model_other_album) != toolbar?.title) {
            updateToolbarEditTitle(R.string.base_title_select_album, itemCount)
        }
        bottomMenuBar?.apply {
            menu?.apply {
                // Move out, delete and encrypt need at least one selected item. For example, 0
                // selected disables all three, and 3 selected enables them.
                val isAvailable = itemCount >= 1
                val actionActive = findItem(R.id.action_active)
                setMenuItemEnabledIfChanged(actionActive, isAvailable)
                val actionTrash = findItem(R.id.action_recycle_album)
                setMenuItemEnabledIfChanged(actionTrash, isAvailable)
                val actionEncrypt = findItem(R.id.action_encrypt_album)
                // The encrypt item is checked for null before it is updated.
                if (actionEncrypt != null) {
                    setMenuItemEnabledIfChanged(actionEncrypt, isAvailable)
                }
                val actionMove2SidePane = findItem(R.id.action_move_to_sidepane)
                // Moving to the side pane needs a selection and approval from the view model for
                // the selected items. A missing model, or a model of another type, gives false.
                val availableMove2SidePane = isAvailable && (baseListViewModel?.let { viewModel ->
                    (viewModel as? OtherAlbumSetViewModel)?.canMoveInSidePane(
                        viewModel.getSelectedItems().toList()
                    ) ?: false
                } ?: false)
                actionMove2SidePane.isEnabled = availableMove2SidePane
                val actionRename = findItem(R.id.action_rename_album)
                // Rename needs exactly one selected item whose object is a MediaAlbum that
                // MediaSetUtils allows to be renamed. For example, two selected items, or one item
                // that is not a MediaAlbum, leaves rename disabled.
                actionRename.isEnabled = if (itemCount == 1) {
                    (baseListViewModel?.getSelectedItems()?.toList().let { paths ->
                        paths?.firstOrNull { true }?.let { path ->
                            path.`object` as? MediaAlbum
                        }?.let { album -> MediaSetUtils.supportRenameAlbum(album) }
                    } ?: false)
                } else {
                    false
                }
            }
        }
    }

    /**
     * While the draggable adapter is dragging, a status bar tap is logged and the base handler
     * does not run.
     */
    override fun onStatusBarClicked() {
        if ((recyclerAdapter as? DraggableListAdapter<*>)?.isDragging == true) {
            GLog.d(TAG, "onStatusBarClicked. isDragging. skip")
            return
        }
        super.onStatusBarClicked()
    }

    /**
     * Null item data is ignored. Click tracking is sent only outside selection mode.
     */
    override fun onItemClick(position: Int, viewType: Int, itemData: AlbumViewData?) {
        itemData ?: return
        if (!isInSelectionMode()) {
            AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                getUserActionCurPage("2006002"),
                itemData.id,
                itemData.title,
                updateAlbumType(itemData)
            )
            AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                albumName = itemData.title,
                mediaCount = itemData.totalCount.toString()
            )
        }
        // Outside selection mode, a card case album opens its own page, with the item data placed
        // in the bundle. Every other click, and any click during selection, goes to the base
        // handling.
        if (!isInSelectionMode() && (itemData.modelType == "/Local/CardCaseAlbum")) {
            val postCard = PostCard("router://main/card_case_fragment")
            val animArray = BaseFragment.DEFAULT_ANIM_ARRAY
            val bundle = Bundle()
            bundle.putParcelable("albumViewData.key", itemData)
            startByStack(postCard = postCard, data = bundle, anim = animArray)
        } else {
            super.onItemClick(position, viewType, itemData)
        }
    }

    /**
     * Side pane and encrypt visibility is recomputed each time the bar is shown.
     */
    override fun showBottomMenuBar() {
        super.showBottomMenuBar()
        updateSidePaneAndEncryptMenuItems()
    }

    /**
     * Visibility is recomputed again after the app UI configuration changes, since side pane
     * visibility depends on that state.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        updateSidePaneAndEncryptMenuItems()
    }

    /**
     * Returns early if the bottom bar or its menu is missing. Move-to-side-pane is shown only
     * while the side pane is visible, and encrypt only while the safe box feature flag is on.
     */
    private fun updateSidePaneAndEncryptMenuItems() {
        val menu = bottomMenuBar?.menu ?: return
        menu.findItem(R.id.action_move_to_sidepane)?.isVisible = sidePaneAccessor?.isVisible() == true

        menu.findItem(R.id.action_encrypt_album)?.apply {
            isVisible = ConfigAbilityWrapper.getBoolean("feature_is_support_album_safe_box")
        }
    }

    /**
     * The plain title is set only outside selection mode and only when the internal toolbar is
     * shown. Selection titles come from the fade animator callbacks instead.
     */
    override fun refreshToolbar() {
        super.refreshToolbar()
        if (!isInSelectionMode() && showInternalToolbar) {
            toolbarSetter?.setTitle(getText(R.string.model_other_album))
        }
    }

    /**
     * Returns the same page name for any event id, including null.
     */
    override fun getUserActionCurPage(eventId: String?): String? {
        if (eventId == "2006002") {
            return "not_commonly_used_album_set_page"
        }
        return "not_commonly_used_album_set_page"
    }


    /**
     * Turns on status bar taps, which are handled in onStatusBarClicked.
     */
    override fun supportClickStatusBar(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "OtherAlbumSetFragment"
    }
}
