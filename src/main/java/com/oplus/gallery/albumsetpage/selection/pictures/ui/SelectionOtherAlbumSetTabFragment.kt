/*
 * Shows the "other albums" list as one step of a selection flow, either inside a panel dialog or
 * as a stacked fragment. onCreate reads the SelectInputData from the arguments and builds a
 * context whose screenWidthDp matches the content width. Layout detail, the layout manager and
 * thumbnail sizes are then computed from that width and from the input data. Tapping an album
 * opens the selection album page and passes along a copy of these arguments plus the tapped
 * AlbumViewData. The nested toolbar and system-bar classes change back navigation and insets
 * depending on whether the parent is a PanelFragment.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.allalbum.ui.OtherAlbumSetFragment
import com.oplus.gallery.basebiz.helper.createFragmentByPostCard
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.selectionpage.ISelectionPage
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.ui.view.AllAlbumSetViewDataBinding
import com.oplus.gallery.business_lib.ui.view.TitleViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

@RouterNormal(path = "router://base/selection_other_album_set_tab_fragment")
class SelectionOtherAlbumSetTabFragment : OtherAlbumSetFragment(), ISelectionPage {
    /**
     * Rebuilt on each configuration change so that refreshLayoutManager uses the latest content
     * width instead of the context it is given.
     */
    private lateinit var customContext: Context
    /**
     * Set in onCreate from the arguments; reading it before then throws because it is lateinit.
     */
    private lateinit var inputData: SelectInputData

    // ISelectionPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectInputData(): SelectInputData = inputData

    override fun setSelectInputData(selectInputData: SelectInputData) {
        inputData = selectInputData
    }

    /**
     * Loads the list for a fixed album path with the model bundle carried in the input data, so
     * onCreate must already have run.
     */
    override fun doSetViewData() {
        baseListViewModel?.setViewData(
            AlbumViewData("", 0, "/Local/OtherAlbumSet", true, 0L, 0, ""),
            selectInputData.modelBundle
        )
    }

    /**
     * When the fragment sits two levels below a PanelDialog, the dialog's content width is used so
     * the grid fits the panel; otherwise the base width applies.
     */
    override fun getContentWidth(): Int = (parentFragment?.parentFragment as? PanelDialog)?.contentWidth ?: super.getContentWidth()
    override fun getLayoutId(): Int = R.layout.album_fragment_selection_other_album_set
    override fun isSidePaneEnabled(): Boolean = false

    override fun getSystemBarStyle(): FragmentSystemBarStyle = SelectionSystemBarStyle()
    override fun generateToolbarSetter(): TemplateFragment.ToolbarSetter = SelectionToolbarSetter()
    /**
     * An explicit thumbnailType in the input data takes precedence over the micro-thumbnail key
     * derived from the argument.
     */
    override fun getThumbSizeType(miniViewType: Int): Int {
        return selectInputData.thumbnailType ?: ThumbnailSizeUtils.getMicroThumbnailKey(
            miniViewType
        )
    }

    /** Builds a context whose screen width matches the width of the content area. */
    fun createCustomContext(): Context {
        // The configuration is copied so only this derived context sees the narrowed
        // screenWidthDp.
        val configuration = Configuration(requireContext().resources.configuration).apply {
            screenWidthDp = ScreenUtils.getToDp(getContentWidth())
        }
        return requireContext().createConfigurationContext(configuration)
    }

    /**
     * Uses the same width override as createCustomContext but builds on the supplied context, so
     * the base layout detail is computed for the content width rather than the full screen.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        var customContext = context
        val configuration = Configuration(customContext.resources.configuration).apply {
            screenWidthDp = ScreenUtils.getToDp(getContentWidth())
        }
        customContext = customContext.createConfigurationContext(configuration)
        return super.initLayoutDetail(customContext)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Rebuilt before calling super, so customContext already reflects the new width when the
        // base handling runs.
        customContext = createCustomContext()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customContext = createCustomContext()
        // The !! makes a missing "selectionData.key" argument fail here at creation, not later at
        // the first read of the lateinit field.
        selectInputData = requireArguments().getParcelable<SelectInputData>("selectionData.key")!!
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Leaves the menu untouched unless this fragment is resumed; when resumed it empties the
        // menu so no options show.
        if (!isResumed) return
        menu.clear()
    }

    /**
     * Both thumbnail styles receive the same size type, computed by getThumbSizeType from
     * layoutDetail.itemWidth, and each edited style is stored back with addStyle.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        super.onSetUpViewModelStyle(viewModel)
        viewModel.getStyle(StyleType.TYPE_THUMB_STYLE).apply {
            put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
            viewModel.addStyle(StyleType.TYPE_THUMB_STYLE, this)
        }
        viewModel.getStyle(StyleType.TYPE_GRID_THUMB_STYLE).apply {
            put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
            viewModel.addStyle(StyleType.TYPE_GRID_THUMB_STYLE, this)
        }
    }

    override fun refreshLayoutManager(context: Context) {
        // Ignores the passed context so the layout manager follows the content width held in
        // customContext.
        super.refreshLayoutManager(customContext)
    }

    override fun onItemClick(position: Int, subPosition: Int, viewData: AlbumViewData?) {
        GLog.d(TAG, "onItemClick: viewData: $viewData")
        // Fast repeated taps are dropped first, and a null item does nothing.
        if (DoubleClickUtils.isFastDoubleClick()) return
        viewData ?: return
        // Copies this fragment's arguments so the next page gets the same selection data plus the
        // tapped album under "albumViewData.key".
        val arguments = Bundle(arguments).apply {
            putParcelable("albumViewData.key", viewData)
        }
        // Inside a SelectionPanelDialog the next page replaces the current panel, and nothing
        // happens if the created fragment is not a SelectionAlbumFragment. Otherwise the page is
        // pushed onto base_fragment_container with the default animation.
        val dialog = parentFragment?.parentFragment as? SelectionPanelDialog
        if (dialog != null) {
            (createFragmentByPostCard(PostCard("router://base/selection_album_fragment")) as? SelectionAlbumFragment)?.apply {
                this.arguments = arguments
            }?.let { nextFragment -> dialog.replacePanel(nextFragment) }
        } else {
            startByStack(
                1,
                com.oplus.gallery.basebiz.R.id.base_fragment_container,
                PostCard("router://base/selection_album_fragment"),
                data = arguments,
                anim = BaseFragment.DEFAULT_ANIM_ARRAY
            )
        }
    }

    override fun getViewDataBinding(context: Context): AllAlbumSetViewDataBinding = AllAlbumSetViewDataBinding(
        context,
        false, baseListViewModel
    )

    /**
     * Dragging items is turned off on this page.
     */
    override val supportDragItem: Boolean
        get() = false

    /**
     * Attaches a title binding only when the adapter is draggable and a context exists; without a
     * context it logs a warning and returns the adapter unchanged.
     */
    override fun getListAdapter(): BaseListAdapter<AlbumViewData> = super.getListAdapter().also { listAdapter ->
        context?.also {
            (listAdapter as? DraggableListAdapter<AlbumViewData>)?.titleViewDataBinding =
                TitleViewDataBinding(it, baseListViewModel)
        }
            ?: GLog.w(TAG, "getListAdapter, context is null")
    }

    /**
     * Reports every long click as handled without acting on it.
     */
    override fun dispatchLongClick(position: Int): Boolean = true
    /**
     * In multi-select mode the bottom padding is the sum of two dimensions; in single-select mode
     * the base value is kept.
     */
    override fun getRecyclerViewPaddingBottom(): Int = if (selectInputData.selectMulti) {
        resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_selection_album_set_fragment_padding_bottom_append) +
                resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_selection_timeline_multi_padding_bottom)
    } else {
        super.getRecyclerViewPaddingBottom()
    }

    /**
     * No menu item is handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = false

    inner class SelectionToolbarSetter : TemplateFragment.ToolbarSetter() {
        override fun rebindActivity() {
            setDisplayHomeAsUpEnabled(true)
            setHasOptionsMenu(false)
            (toolbar as? SelectionToolBar)?.havePaddingTop = !(parentFragment is PanelFragment)
            // Back from the toolbar returns to the first panel inside a PanelDialog and otherwise
            // goes to the activity's back handling.
            setSupportActionBar(toolbar) {
                val dialog = parentFragment?.parentFragment as? PanelDialog
                if (dialog != null) {
                    dialog.backToFirstPanel()
                } else {
                    activity?.onBackPressed()
                }
            }
            (activity as? AppCompatActivity)?.supportActionBar?.apply {
                setHomeAsUpIndicator(com.oplus.gallery.basebiz.R.drawable.base_menu_ic_back_arrow)
                setHomeActionContentDescription(com.oplus.gallery.basebiz.R.string.base_description_home_as_up)
            }
        }

        /**
         * The flag is ignored: the title is always the other-album string, and it is never
         * centered.
         */
        override fun setSelectionMode(isSelectionMode: Boolean) {
            setTitle(getText(com.oplus.gallery.basebiz.R.string.model_other_album))
            toolbar?.setIsTitleCenterStyle(false)
        }

        /**
         * The ?: Unit keeps these expression-bodied overrides returning Unit when there is no
         * toolbar.
         */
        override fun setIsTitleCenterStyle(isCenter: Boolean) = toolbar?.setIsTitleCenterStyle(isCenter) ?: Unit
        override fun setTitle(title: CharSequence?) = toolbar?.setTitle(title) ?: Unit
    }

    inner class SelectionSystemBarStyle : FragmentSystemBarStyle(this@SelectionOtherAlbumSetTabFragment) {
        override fun onInit() {
            // A mock navigation bar is enabled only outside a panel.
            setMockNaviBarEnable(!(parentFragment is PanelFragment))
            setNaviBarColor(Color.TRANSPARENT)
        }

        @Suppress("MagicNumber")
        override fun onUpdate(windowInsets: WindowInsetsCompat, isFirstDispatch: Boolean) {
            setNaviBarColor(Color.TRANSPARENT)
            // Inside a panel it stops after the transparent navigation bar, so status-bar
            // appearance and content padding are left to the host.
            if (parentFragment is PanelFragment) return
            // Status-bar icons are dark in light mode and light in night mode.
            setStatusBarAppearance(!COUIDarkModeUtil.isNightMode(context))
            val naviInsets = windowInsets.naviBarInsets()
            // Top padding is 0 in floating-window mode below Android R and the status-bar height
            // otherwise. Bottom padding is the navigation inset only when virtual keys exist.
            val top = if (isFloatingWindowMode() && !ApiLevelUtil.isAtLeastAndroidR()) 0 else statusBarHeight()
            val bottom = if (hasVirtualKey()) naviInsets.bottom else 0
            setContentPadding(naviInsets.left, top, naviInsets.right, bottom)
        }
    }

    companion object {
        private const val TAG = "SelectionOtherAlbumSetFragment"
    }
}
