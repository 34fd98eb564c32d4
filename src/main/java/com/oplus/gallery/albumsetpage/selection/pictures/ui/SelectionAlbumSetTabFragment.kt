/*
 * Shows the album list as a tab inside a media selection flow and opens the picked album or the
 * other-albums list from it. The selection arguments come in as a parcelable fragment argument in
 * onCreate. The list is then laid out against a context whose screen width is set to the hosting
 * panel's content width. customContext holds that context; it is rebuilt whenever the app UI state
 * changes, and layout detail, layout manager, item gaps and padding all read it. Clicks either
 * swap the panel's content or push a fragment onto the stack, depending on whether a
 * SelectionPanelDialog hosts this fragment.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.allalbum.view.AllAlbumSetItemGapDecoration
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import com.oplus.gallery.albumsetpage.base.BaseAlbumSetTabFragment
import com.oplus.gallery.albumsetpage.selection.pictures.viewmodel.SelectionAlbumSetTabViewModel
import com.oplus.gallery.basebiz.helper.createFragmentByPostCard
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.widget.AlbumRecycleView
import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.selectionpage.ISelectionPage
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.business_lib.ui.view.AllAlbumSetViewDataBinding
import com.oplus.gallery.business_lib.ui.view.TitleViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.basebiz.R as BasebizR

@RouterNormal(path = "router://base/selection_album_set_tab_fragment")
class SelectionAlbumSetTabFragment : BaseAlbumSetTabFragment(), ISelectionPage {
    companion object {
        private const val TAG = "SelectionAlbumSetTabFragment"
    }

    /**
     * Constant source for supportDragItem, so this tab always reports drag support.
     */
    private val dragItemSupported = true

    /**
     * Assigned in onCreate from the "selectionData.key" argument; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputData: SelectInputData

    // ISelectionPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectInputData(): SelectInputData = inputData

    override fun setSelectInputData(selectInputData: SelectInputData) {
        inputData = selectInputData
    }

    /**
     * Context carrying the panel's content width as screenWidthDp. It must be assigned before
     * addItemDecoration, initLayoutDetail, refreshLayoutManager or doViewCreated read it.
     */
    private lateinit var customContext: Context

    override val supportDragItem: Boolean get() = dragItemSupported

    /**
     * Returns a style that turns off the mock navigation bar as soon as it initialises.
     */
    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : FragmentSystemBarStyle(this) {
            override fun onInit() {
                setMockNaviBarEnable(false)
            }
        }
    }

    override fun getLayoutId() = R.layout.album_fragment_selection_album_set_tab

    override fun initToolbar(view: View) {
        // do nothing
    }

    override fun onFooterViewCreated() {
        // do nothing
    }

    override fun getEmptyPageTitleRes() = BasebizR.string.base_no_album_tips

    override fun isSidePaneEnabled(): Boolean = false

    /**
     * Gaps are computed from customContext and the current grid detail, so they follow the panel
     * width rather than the full screen. The cast fails if layoutDetail is not a GridLayoutDetail.
     */
    override fun addItemDecoration() {
        recyclerView?.addItemDecoration(
            AllAlbumSetItemGapDecoration(customContext, layoutDetail as GridLayoutDetail)
        )
    }

    /**
     * The view model only receives its view data and arguments after the base view setup has run.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        baseListViewModel?.let {
            // Placeholder view data paired with a copy of the caller's model bundle, so the
            // caller's bundle itself is left unchanged.
            val defaultData = AlbumViewData("", 0, "", true, 0L, 0, "")
            val defaultArgs = Bundle(selectInputData.modelBundle)
            // A missing "mode" defaults to 3. OR-ing sets the 0x8000 bit and keeps the other bits,
            // so the default becomes 0x8003.
            val mode = defaultArgs.getInt("mode", 3)
            defaultArgs.putInt("mode", mode or 0x8000)
            it.setViewData(defaultData, defaultArgs)
        }
        (baseListViewModel as? AllAlbumSetViewModel)?.let {
            // Forwards changes in the count of fixed head items from the view model to the list.
            it.onExtraFixHeadListCountChangedListener = { newExtraFixHeadListCount ->
                setExtraFixHeadListCount(newExtraFixHeadListCount)
            }
        }
        canShowSelectionMode = false // 相册套图panel 不展示下拉的可选模式
        // onScrolled stores the current vertical offset in listScrollOffset and passes it to the
        // toolbar. When scrolling settles, the toolbar gets the final offset once more.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val offset = recyclerView.computeVerticalScrollOffset()
                    toolbarSetter?.setListScrollStateIdle(recyclerView, offset)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                listScrollOffset = recyclerView.computeVerticalScrollOffset()
                toolbarSetter?.setListScrollPosition(listScrollOffset)
            }
        })
        (recyclerView as? AlbumRecycleView)?.onOverScrollListener = object :
            AlbumRecycleView.OnOverScrollListener {
            override fun onOverScrolled(
                scrollX: Int,
                scrollY: Int,
                clampedX: Boolean,
                clampedY: Boolean
            ) {
                // Overscroll distance is passed on only while the list sits at its top, so it
                // never overwrites a real scroll position.
                if (listScrollOffset <= 0) {
                    toolbarSetter?.setListScrollPosition(scrollY)
                }
            }
        }
        // Base padding is applied first. Then only the horizontal sides are replaced with the
        // panel dimension, and the top and bottom values are kept.
        refreshRecyclerPadding()
        recyclerView?.let {
            val horizontalPadding = customContext.resources.getDimensionPixelSize(
                BasebizR.dimen.main_all_album_fragment_recycler_view_horizontal_padding
            )
            it.setPadding(horizontalPadding, it.paddingTop, horizontalPadding, it.paddingBottom)
        }
    }

    /**
     * Ignores the passed context and uses customContext, so column count and item width follow the
     * panel width.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        return super.initLayoutDetail(customContext)
    }

    override fun refreshLayoutManager(context: Context) {
        super.refreshLayoutManager(customContext)
    }

    override fun getViewDataBinding(context: Context): AllAlbumSetViewDataBinding {
        return AllAlbumSetViewDataBinding(context, false, baseListViewModel)
    }

    /**
     * Attaches a title binding only when the base adapter is a DraggableListAdapter and the
     * fragment still has a context. Otherwise it logs a warning and returns the adapter unchanged.
     */
    override fun getListAdapter(): BaseListAdapter<AlbumViewData> {
        val baseAdapter = super.getListAdapter()
        val context = context
        if (context != null) {
            (baseAdapter as? DraggableListAdapter<AlbumViewData>)?.titleViewDataBinding =
                TitleViewDataBinding(context, baseListViewModel)
        } else {
            GLog.w(TAG, "getListAdapter, context is null")
        }
        return baseAdapter
    }

    /**
     * In multi-select mode the bottom padding is the sum of two dimensions, which leaves room
     * below the last row. Single-select uses the base value.
     */
    override fun getRecyclerViewPaddingBottom(): Int {
        return if (selectInputData.selectMulti) {
            val paddingBottom =
                resources.getDimensionPixelSize(BasebizR.dimen.main_selection_album_set_fragment_padding_bottom_append)
            resources.getDimensionPixelSize(BasebizR.dimen.main_selection_timeline_multi_padding_bottom) + paddingBottom
        } else {
            super.getRecyclerViewPaddingBottom()
        }
    }

    /**
     * Looks three parent levels up for a PanelDialog. If the cast fails at any level, the base
     * width is used.
     */
    override fun getContentWidth(): Int {
        return ((parentFragment?.parentFragment?.parentFragment as? PanelDialog)?.getContentWidth())
            ?: super.getContentWidth()
    }

    /**
     * An explicit thumbnailType from the selection input wins. When it is null, the micro
     * thumbnail key for the given value is used.
     */
    override fun getThumbSizeType(columns: Int): Int {
        val thumbnailType = selectInputData.thumbnailType
        return thumbnailType ?: ThumbnailSizeUtils.getMicroThumbnailKey(columns)
    }

    /**
     * Copies the current configuration rather than changing it, overrides only screenWidthDp with
     * the content width converted by ScreenUtils.getToDp, and derives a new context from it.
     */
    fun createConfigContext(): Context {
        val config = Configuration(requireContext().resources.configuration)
        config.screenWidthDp = ScreenUtils.getToDp(getContentWidth())
        return requireContext().createConfigurationContext(config)
    }

    /**
     * customContext is rebuilt before the base handler runs, so any relayout it triggers already
     * sees the new width.
     */
    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        customContext = createConfigContext()
        super.onAppUiStateChanged(appUiConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customContext = createConfigContext()
        // The "selectionData.key" argument is required: if it is absent, !! throws a
        // NullPointerException and creation fails.
        selectInputData = arguments?.getParcelable<SelectInputData>("selectionData.key")!!
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        isResumed()
    }

    /**
     * No menu item is handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    /**
     * The view model is scoped to this fragment, so each tab instance gets its own
     * SelectionAlbumSetTabViewModel.
     */
    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        return ViewModelProvider(this).get(
            SelectionAlbumSetTabViewModel::class.java
        )
    }

    override fun refreshToolbar() {
    }

    override fun isSupportEmptyPage(): Boolean = true

    /**
     * Both thumb styles get the same "thumb.size.type" value. Each style is fetched, updated and
     * written back with addStyle.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        super.onSetUpViewModelStyle(viewModel)
        // 设置封面显示风格
        viewModel.getStyle(StyleType.TYPE_THUMB_STYLE).also {
            it.put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
            viewModel.addStyle(StyleType.TYPE_THUMB_STYLE, it)
        }
        // 设置封面显示风格
        viewModel.getStyle(StyleType.TYPE_GRID_THUMB_STYLE).also {
            it.put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
            viewModel.addStyle(StyleType.TYPE_GRID_THUMB_STYLE, it)
        }
    }


    override fun onItemClick(pos: Int, subItemPos: Int, viewData: AlbumViewData?) {
        GLog.d(TAG, "onItemClick: viewData: $viewData")
        // Rapid repeat taps are dropped before anything else runs, and a null item is ignored.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return
        }
        if (viewData == null) return
        when (viewData.modelType) {
            "/Local/OtherAlbumSet" -> {
                var fragment: BaseListFragment<*, *, *>? = null
                // Copies this fragment's arguments, so the selection input travels on to the
                // other-albums fragment.
                val args = Bundle(arguments)
                (parentFragment?.parentFragment?.parentFragment as? SelectionPanelDialog)?.also {
                    fragment = createFragmentByPostCard(
                        PostCard("router://base/selection_other_album_set_tab_fragment")
                    ) as? SelectionOtherAlbumSetTabFragment
                    fragment?.also { otherVideoFragment ->
                        otherVideoFragment.arguments = args
                        // replace panel
                        it.replacePanel(otherVideoFragment)
                    }
                } ?: let {
                    fragment = startByStack(
                        1,
                        BasebizR.id.base_fragment_container,
                        PostCard("router://base/selection_other_album_set_tab_fragment"),
                        bundle = args,
                        anim = BaseFragment.DEFAULT_ANIM_ARRAY
                    ) as SelectionOtherAlbumSetTabFragment?
                }
            }

            "/Local/TitleAlbum" -> {

            }

            else -> {
                // The chosen album's view data is added to a copy of the arguments under
                // "albumViewData.key", so the album fragment receives both the selection input and
                // the album.
                val albumArgs = Bundle(arguments)
                albumArgs.putParcelable("albumViewData.key", viewData)
                var albumFragment: BaseListFragment<*, *, *>? = null
                (parentFragment?.parentFragment?.parentFragment as? SelectionPanelDialog)?.also {
                    albumFragment = createFragmentByPostCard(PostCard("router://base/selection_album_fragment")) as? SelectionAlbumFragment
                    albumFragment?.also { albumTabFragment ->
                        albumTabFragment.arguments = albumArgs
                        it.replacePanel(albumTabFragment)
                    }
                } ?: let {
                    val bundle = startByStack(
                        1,
                        BasebizR.id.base_fragment_container,
                        PostCard("router://base/selection_album_fragment"),
                        bundle = albumArgs,
                        anim = BaseFragment.DEFAULT_ANIM_ARRAY
                    )
                    albumFragment = bundle as SelectionAlbumFragment?
                }
            }
        }
    }

    /**
     * Returns true for every position and does nothing else.
     */
    override fun dispatchLongClick(pos: Int): Boolean {
        return true
    }

}
