/*
 * Shows the other-album list as a page for picking one album, and it may be hosted in a panel
 * dialog. onCreate reads SelectAlbumInputData from the arguments and builds customContext, a
 * context whose screen width is the content width; layout detail and the layout manager are
 * computed from that width so the grid fits the panel. Once the view exists, the list view model
 * enters selection mode. A tap then either shows a toast, for a flagged album or the source album,
 * or selects the album and dismisses the enclosing SelectionAlbumPanelDialog. Menus, the bottom
 * bar, the side pane, drag and long click are turned off, and inner toolbar and system bar classes
 * adapt back navigation and insets to a PanelFragment parent.
 */
package com.oplus.gallery.albumsetpage.selection.albums.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat

import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.allalbum.ui.OtherAlbumSetFragment
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionToolBar
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.selectionpage.ISelectionAlbumPage
import com.oplus.gallery.business_lib.selectionpage.SelectAlbumInputData
import com.oplus.gallery.business_lib.ui.view.AllAlbumSetViewDataBinding
import com.oplus.gallery.business_lib.ui.view.TitleViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Selection other album set fragment.
 */
@RouterNormal(path = "router://base/selection_other_album_set_fragment")
class SelectionOtherAlbumSetFragment : OtherAlbumSetFragment(), ISelectionAlbumPage {

    /**
     * Companion
     */
    companion object

    /**
     * Selection album input data
     */
    private lateinit var albumInputData: SelectAlbumInputData

    // ISelectionAlbumPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectAlbumInputData(): SelectAlbumInputData = albumInputData

    /**
     * Must run before any read of selectAlbumInputData, because the lateinit field throws when it
     * is unset; onCreate does this from the fragment arguments.
     */
    override fun setSelectAlbumInputData(selectAlbumInputData: SelectAlbumInputData) {
        albumInputData = selectAlbumInputData
    }

    /**
     * Custom context
     */
    lateinit var customContext: Context
        /**
         * Only this class reassigns it, in onCreate and onConfigurationChanged, so it tracks the
         * latest content width.
         */
        private set

    /**
     * Do view created
     */
    override fun doViewCreated(view: View, bundle: Bundle?) {
        super.doViewCreated(view, bundle)
        // Relies on onCreate having already set the input data; the selection is keyed by its
        // selectionDataId.
        baseListViewModel?.enterSelectionMode(selectAlbumInputData.selectionDataId)
    }

    override fun generateToolbarSetter(): TemplateFragment.ToolbarSetter {
        return SelectionToolbarSetter()
    }

    override fun getLayoutId(): Int = R.layout.album_fragment_selection_other_album_set

    /**
     * On create options menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // While the fragment is not resumed, the menu is left as it is.
        if (!isResumed) {
            return
        }
        // don't show more menu item anymore
        menu.clear()
    }

    /**
     * On options item selected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu items are not handled here.
        return false
    }

    /**
     * Left empty so no bottom action bar appears on this picking page.
     */
    override fun showBottomMenuBar() {
        // do nothing
    }

    override fun isSidePaneEnabled(): Boolean {
        return false
    }

    /**
     * Initialize layout detail
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        // Copies the real configuration and replaces only the width, so super sizes items for the
        // content area. For example, a 360dp wide panel on a wider screen gives screenWidthDp 360.
        val config = Configuration(context.resources.configuration)
        config.screenWidthDp = ScreenUtils.getToDp(getContentWidth())
        val newContext = context.createConfigurationContext(config)

        return super.initLayoutDetail(newContext)
    }

    /**
     * On configuration changed
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Rebuilt before the super call, so any use of customContext during that call already sees
        // the new content width.
        customContext = createCustomContext()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * On create
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Needs an attached context, which requireContext inside createCustomContext enforces;
        // getContentWidth may read the grandparent fragment.
        customContext = createCustomContext()
        // The !! throws if the arguments or the "selectionAlbumData.key" entry are missing, so
        // callers must always pass this parcelable.
        selectAlbumInputData =
            arguments?.getParcelable<SelectAlbumInputData>("selectionAlbumData.key")!!
    }

    /**
     * Override onItemClick
     */
    override fun onItemClick(pos: Int, viewId: Int, viewData: AlbumViewData?) {
        GLog.d("SelectionOtherAlbumSetFragment", "onItemClick: viewData: $viewData")
        val context = this.context ?: return

        // Repeated quick taps are dropped, so one album is not selected twice or the dialog
        // dismissed twice.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return
        }
        if (viewData == null) {
            return
        }
        // The view data id is the album's path string; an id that resolves to no media set ends
        // the click silently.
        val path = Path.fromString(viewData.id)
        val mediaSet = DataManager.getMediaSet(path) ?: return
        // The set's operation flag 0x400000000 is checked against bit 1 of the requested media type.
        if (((mediaSet.supportedOperations and 0x400000000L) != 0L)
            && ((selectAlbumInputData.mediaType and 1) == 0)
        ) {
            // The tip text is supplied by the caller through the model bundle; a missing entry
            // reads as 0, which is only logged.
            val tipId = selectAlbumInputData.modelBundle.getInt("not_support_tip_id", 0)
            if (tipId == 0) {
                GLog.w("SelectionOtherAlbumSetFragment", "tip id is invalid")
                return
            }
            ToastUtil.showShortToast(tipId)
        } else if (selectAlbumInputData.fromPath == viewData.id) {
            // Tapping the album the items came from shows the plural "already exist" text, counted
            // by moveCount, instead of selecting it.
            ToastUtil.showShortToast(
                context.resources.getQuantityString(
                    com.oplus.gallery.basebiz.R.plurals.base_item_already_exist,
                    selectAlbumInputData.moveCount
                )
            )
        } else {
            // Selection is recorded in the view model before the dialog closes, so the choice is
            // kept when the panel goes away.
            baseListViewModel?.selectItem(pos)
            val panelDialog = parentFragment?.parentFragment as? SelectionAlbumPanelDialog
            panelDialog?.dismissIfNeed()
        }
    }

    /**
     * Refresh layout manager
     */
    override fun refreshLayoutManager(context: Context) {
        // The passed context is ignored in favour of customContext, so column counts follow the
        // panel width rather than the full screen.
        super.refreshLayoutManager(customContext)
    }

    /**
     * Refresh toolbar
     */
    override fun refreshToolbar() {
        super.refreshToolbar()
        // Outside selection mode, with the internal toolbar shown, the title is set to the
        // other-album title after super has refreshed it.
        if (!isInSelectionMode && showInternalToolbar) {
            toolbarSetter?.setTitle(getText(com.oplus.gallery.basebiz.R.string.model_other_album))
        }
    }

    /**
     * Set up view model style
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        super.onSetUpViewModelStyle(viewModel)
        // Set base bundle thumbnail key.
        var style = viewModel.getStyle(StyleType.TYPE_THUMB_STYLE)
        // Both thumbnail styles get the same size type, computed from the current layout item
        // width.
        style.put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
        viewModel.addStyle(StyleType.TYPE_THUMB_STYLE, style)

        // Set grid bundle thumbnail key.
        style = viewModel.getStyle(StyleType.TYPE_GRID_THUMB_STYLE)
        style.put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
        viewModel.addStyle(StyleType.TYPE_GRID_THUMB_STYLE, style)
    }

    /**
     * Get thumb size type
     */
    override fun getThumbSizeType(itemWidth: Int): Int {
        // A thumbnail type given by the caller overrides the width-based micro thumbnail key.
        val thumbnailType = selectAlbumInputData.thumbnailType
        if (thumbnailType != null) {
            return thumbnailType
        }
        return ThumbnailSizeUtils.getMicroThumbnailKey(itemWidth)
    }

    override fun getSystemBarStyle(): FragmentSystemBarStyle = SelectionSystemBarStyle()

    /**
     * Adds a title binding to draggable adapters so the list has a title row; without a context
     * the adapter is returned unchanged.
     */
    override fun getListAdapter(): BaseListAdapter<AlbumViewData> {
        val listAdapter = super.getListAdapter()
        val context = this.context
        if (context != null) {
            if (listAdapter is DraggableListAdapter<AlbumViewData>) {
                listAdapter.titleViewDataBinding = TitleViewDataBinding(context, baseListViewModel)
            }
        } else {
            GLog.w("SelectionOtherAlbumSetFragment", "getListAdapter, context is null")
        }
        return listAdapter
    }

    override fun getViewDataBinding(context: Context): AllAlbumSetViewDataBinding {
        return AllAlbumSetViewDataBinding(context, false, baseListViewModel)
    }

    /**
     * Reports the long click as handled while doing nothing, so no further long-press action
     * starts here.
     */
    override fun dispatchLongClick(position: Int): Boolean {
        // Long click is consumed without any action.
        return true
    }

    override fun onEnterSelection() {
        // do nothing
    }

    override fun onExitSelection() {
        // do nothing
    }

    /**
     * Item dragging is off for this picking page.
     */
    override val supportDragItem: Boolean
        get() = false

    /**
     * Uses the width of the grandparent PanelDialog when there is one, otherwise the superclass
     * width; createCustomContext and initLayoutDetail both depend on this value.
     */
    override fun getContentWidth(): Int {
        val panelDialog =
            parentFragment?.parentFragment as? PanelDialog
        return panelDialog?.contentWidth ?: super.getContentWidth()
    }

    /**
     * Create custom context
     */
    fun createCustomContext(): Context {
        // Same width override as initLayoutDetail, but based on the fragment's own context;
        // requireContext throws if the fragment is detached.
        val config = Configuration(requireContext().resources.configuration)
        config.screenWidthDp = ScreenUtils.getToDp(getContentWidth())
        return requireContext().createConfigurationContext(config)
    }

    /**
     * selection system bar style.
     */
    inner class SelectionSystemBarStyle : FragmentSystemBarStyle(this@SelectionOtherAlbumSetFragment) {
        override fun onInit() {
            // The simulated navigation bar is used only when the fragment is not inside a
            // PanelFragment.
            setMockNaviBarEnable((parentFragment !is PanelFragment))
            setNaviBarColor(Color.TRANSPARENT)
        }

        override fun onUpdate(windowInsets: WindowInsetsCompat, insetsChange: Boolean) {
            setNaviBarColor(Color.TRANSPARENT)
            // Inside a PanelFragment only the bar colour is set, and padding and status bar
            // appearance are left unchanged.
            if (parentFragment is PanelFragment) return
            setStatusBarAppearance(!COUIDarkModeUtil.isNightMode(context))
            val systemBarInsets = windowInsets.naviBarInsets()
            // Bottom padding is applied only when a virtual key bar is present; otherwise the
            // content extends to the bottom edge.
            val bottom = if (hasVirtualKey()) systemBarInsets.bottom else 0
            setContentPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, bottom)
        }

    }

    /**
     * Selection toolbar setter.
     */
    inner class SelectionToolbarSetter : ToolbarSetter() {
        override fun rebindActivity() {
            setDisplayHomeAsUpEnabled(true)
            (toolbar as? SelectionToolBar)?.havePaddingTop = parentFragment !is PanelFragment
            setSupportActionBar(toolbar) {
                // Back from the toolbar returns to the dialog's first panel when hosted in a
                // PanelDialog, otherwise it goes back in the activity.
                val parent = parentFragment?.parentFragment
                if (parent is PanelDialog) {
                    parent.backToFirstPanel()
                } else {
                    activity?.onBackPressed()
                }
            }
            (activity as? AppCompatActivity)?.supportActionBar?.apply {
                setHomeAsUpIndicator(com.oplus.gallery.basebiz.R.drawable.base_menu_ic_back_arrow)
                setHomeActionContentDescription(com.oplus.gallery.basebiz.R.string.base_description_home_as_up)
            }
        }

        override fun setTitle(title: CharSequence?) {
            toolbar?.title = title
        }

        override fun setIsTitleCenterStyle(isCenter: Boolean) {
            toolbar?.setIsTitleCenterStyle(isCenter)
        }

        /**
         * The mode flag is ignored: the title stays the other-album title and is never centred.
         */
        override fun setSelectionMode(isSelectionMode: Boolean) {
            setTitle(getText(com.oplus.gallery.basebiz.R.string.model_other_album))
            setIsTitleCenterStyle(false)
        }
    }
}
