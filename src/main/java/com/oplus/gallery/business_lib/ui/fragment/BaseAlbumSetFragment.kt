/*
 * Shows MediaSet items as a grid of AlbumViewData cards and handles their selection, the bottom
 * menu, the empty page and a privacy check. The grid geometry comes from window width and
 * resources, and the item width it yields drives both the thumbnail styles stored on the view
 * model and the later check for whether view data must be released on resize. A click either
 * toggles selection or routes to the album page. Entering selection mode shows the bottom menu
 * bar, which pads the list by the menu height, and leaving it restores the default padding.
 * menuHelper is created in doViewCreated, fed by the bottom-menu callbacks and has its callbacks
 * removed in onDestroy.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.sidepane.PageLayoutDisabledAdjust
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.ui.view.AlbumSetViewDataBinding
import com.oplus.gallery.business_lib.util.draganddrop.DropAlbumSetManager
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.graphics.StyleData

/**
 * [BaseAlbumSetFragment] is as a base fragment that display [MediaSet].
 */
abstract class BaseAlbumSetFragment : BaseListFragment<MediaSet, AlbumViewData, AlbumSetViewDataBinding>() {
    /**
     * Lazy, so the dimension is read on first use, once resources are reachable;
     * getRecyclerViewPaddingBottom returns it and hideBottomMenuBar restores it.
     */
    private val paddingBottomLazy = lazy { resources.getDimensionPixelSize(R.dimen.base_album_set_recyclerview_padding_bottom) }
    /**
     * While false, onBottomMenuHeightChanged never touches the list padding, so the menu bar's
     * height is not reserved at the bottom of the list.
     */
    var needBottomPaddingWhenEdit = false

    /**
     * Null until doViewCreated builds it from the activity and view model, so every caller goes
     * through a safe call.
     */
    var menuHelper: BottomMenuHelper? = null

    override fun getLayoutId(): Int = R.layout.base_fragment_normal_album_set

    override fun getRecyclerViewId(): Int = R.id.recycler_view

    /**
     * Page margins, gaps and the column count come from resources and the parent width from the
     * window, so the item width follows the current window size.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        val detailBuilder = GridLayoutDetail.HorizontalGapsBuilder()
        detailBuilder.parentWidth = getContentWidth()
        detailBuilder.edgeWidth =
            context.resources
                .getDimension(R.dimen.base_album_set_fragment_item_view_horizontal_page_margin).toInt()
        detailBuilder.gapWidth =
            context.resources
                .getDimension(R.dimen.base_album_set_fragment_item_view_horizontal_gap).toInt()
        detailBuilder.spanCount =
            context.resources.getInteger(R.integer.base_album_set_list_column)
        val listDetail = detailBuilder.build()
        // Vertical item gaps are set on the built detail itself, after build(), rather than on the
        // builder.
        listDetail.itemDecorationGapPx.top = context.resources
            .getDimension(R.dimen.base_album_set_fragment_item_view_top_gap)
        listDetail.itemDecorationGapPx.bottom = context.resources
            .getDimension(R.dimen.base_album_set_fragment_item_view_bottom_gap)
        return listDetail
    }

    /**
     * Registers four styles: the base thumb style, a drawable variant, a square grid style with a
     * nested sub_style, and a standalone mask style. Nothing is registered when the fragment has
     * no context.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        super.onSetUpViewModelStyle(viewModel)
        context?.run {
            val imageStyle = StyleData().apply {
                this["thumb.layout.style"] = 0
                this["thumb.layout.CornerRadius"] =
                    resources.getDimension(R.dimen.base_album_item_sub_cover_image_corner_radius)
                // The size key is stored here so that needReleaseViewDataOnSizeChange can later
                // compare it against the key for a new item width.
                this["thumb.size.type"] = getThumbSizeType(layoutDetail.itemWidth)
                this["thumb.stroke.width"] =
                    resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width)
                this["thumb.stroke.paintColor"] =
                    getColor(R.color.common_round_drawable_frame_stroke_color)
                this["thumb.background.paintColor"] =
                    COUIContextUtil.getAttrColor(this@run, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground)
            }

            // Starts from imageStyle and sets the stroke width again to the same common frame
            // dimension.
            val drawableImageStyle = imageStyle.copy().apply {
                this["thumb.stroke.width"] =
                    resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width)
            }

            val gridStyle = imageStyle.copy().apply {
                this["thumb.layout.paddingBorder"] =
                    resources.getDimension(R.dimen.common_grid_drawable_child_rect_padding)
                // Width and height both use itemWidth, so grid thumbnails are square cells as wide
                // as one column.
                this["thumb.size.width"] = layoutDetail.itemWidth
                this["thumb.size.height"] = layoutDetail.itemWidth
                this["thumb.layout.gapBetweenChild"] =
                    resources.getDimension(R.dimen.common_grid_drawable_child_rect_gap)
                this["thumb.background"] =
                    ColorDrawable(COUIContextUtil.getAttrColor(this@run, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground))

                // Style for the child cells inside a grid thumbnail: the pressed-background fill
                // plus the sub-cover corner radius, stored under sub_style.
                val subStyle = imageStyle.copy().apply {
                    this["thumb.background"] =
                        ColorDrawable(COUIContextUtil.getAttrColor(this@run, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground))
                    this["thumb.layout.CornerRadius"] =
                        resources.getDimension(R.dimen.base_album_item_sub_cover_image_corner_radius)
                }

                this["sub_style"] = subStyle
            }

            // Built from an empty StyleData, so the mask carries only the corner radius and the
            // background fill.
            val gridItemMaskStyle = StyleData().apply {
                this["thumb.layout.CornerRadius"] =
                    resources.getDimension(R.dimen.base_album_item_sub_cover_image_corner_radius)
                this["thumb.background"] =
                    ColorDrawable(COUIContextUtil.getAttrColor(this@run, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground))
            }

            viewModel.apply {
                addStyle(StyleType.TYPE_THUMB_STYLE, imageStyle)
                addStyle(StyleType.TYPE_GRID_THUMB_STYLE, gridStyle)
                addStyle(StyleType.TYPE_DRAWABLE_THUMB_STYLE, drawableImageStyle)
                addStyle(StyleType.TYPE_GRID_ITEM_MASK_THUMB_STYLE, gridItemMaskStyle)
            }
        }
    }

    /**
     * A null item is ignored. In selection mode, only items whose abilities report isSupportDelete
     * as true can be toggled, and a missing abilities bundle counts as not selectable. Outside
     * selection mode, the other-album-set model type is rejected and every other item opens the
     * album page with the view data in the bundle.
     */
    override fun onItemClick(position: Int, size: Int, viewData: AlbumViewData?) {
        GLog.d(TAG, "onItemClick: viewData: $viewData")
        if (viewData == null) return
        if (isInSelectionMode) {
            if (viewData.supportedAbilities?.getBoolean("isSupportDelete") != true) {
                GLog.d(TAG, "onItemClick, this album cannot be selected")
            } else {
                baseListViewModel?.toggleItemSelection(viewData.position)
            }
        } else {
            if (viewData.modelType == "/Local/OtherAlbumSet") {
                GLog.w(TAG, "onItemClick. TYPE_OTHER_ALBUM_SET not support.")
                return
            }

            val albumFragmentPostCard = PostCard("router://main/album_fragment")
            val pair = BaseFragment.DEFAULT_ANIM_ARRAY
            val bundle = Bundle()
            val isSelfAlbum =
                viewData.supportedAbilities?.getBoolean("support_is_self_album") == true
            val isTPAlbum =
                viewData.supportedAbilities?.getBoolean("support_is_third_app_album") == true
            // If both flags are true, the self-album track id wins; with neither flag set, no
            // track id is put in the bundle.
            if (isSelfAlbum) {
                bundle.putString("ALBUM_NAVIGATION_TRACK_PAGE_ID", "user_created_album")
            } else if (isTPAlbum) {
                bundle.putString("ALBUM_NAVIGATION_TRACK_PAGE_ID", "non_system_app_album")
            }
            bundle.putParcelable("albumViewData.key", viewData)
            startByStack(
                postCard = albumFragmentPostCard,
                anim = pair,
                bundle = bundle
            )
        }
    }

    /**
     * Acts only when the bar is not GONE and needBottomPaddingWhenEdit is set. It keeps the left,
     * top and right padding and sets the bottom padding to the height, e.g. a 180 px menu gives
     * 180 px of bottom padding.
     */
    override fun onBottomMenuHeightChanged(height: Int) {
        getBottomMenuBar()?.takeIf { it.visibility != View.GONE && needBottomPaddingWhenEdit }?.run {
            recyclerView?.let { recyclerView ->
                recyclerView.setPadding(
                    recyclerView.paddingLeft,
                    recyclerView.paddingTop,
                    recyclerView.paddingRight,
                    height
                )
            }
        }
    }

    override fun onBottomMenuBarItemClicked(item: MenuItem) {
        super.onBottomMenuBarItemClicked(item)
        // The base handling runs first, then the clicked id is recorded on the helper.
        menuHelper?.clickedMenuItemId = item.itemId
    }

    /**
     * showBottomMenuBar also binds the helper and pads the list, so the bar is ready before the
     * toolbar and the item masks switch to selection state.
     */
    override fun onEnterSelection() {
        super.onEnterSelection()
        showBottomMenuBar()
        toolbarSetter?.setSelectionMode(true)
        recyclerAdapter.setIsMaskVisible(true)
    }

    /**
     * Mirrors onEnterSelection: the bar is hidden and the list padding reset, then the toolbar and
     * masks leave selection state.
     */
    override fun onExitSelection() {
        super.onExitSelection()
        hideBottomMenuBar()
        toolbarSetter?.setSelectionMode(false)
        recyclerAdapter.setIsMaskVisible(false)
    }

    override fun onBottomMenuLayoutChanged() {
        menuHelper?.updateDialogIfNeed()
    }

    /**
     * The window width must already be known; a null current value throws here, and layout
     * building calls this through initLayoutDetail.
     */
    override fun getContentWidth() = currentAppUiConfig.windowWidth.current!!.toInt()

    override fun generateToolbarSetter(): TemplateFragment.ToolbarSetter = AlbumSetToolbarSetter()

    /**
     * Only an internal toolbar is re-synced: the selection flag is pushed first so the subtitle
     * rule applies, then the toolbar is set again as the support action bar.
     */
    override fun refreshToolbar() {
        super.refreshToolbar()
        if (showInternalToolbar) {
            toolbarSetter?.setSelectionMode(isInSelectionMode)
            toolbarSetter?.rebindActivity()
        }
    }

    override fun isSupportEmptyPage(): Boolean {
        return true
    }

    override fun getEmptyPageTitleRes(): Int {
        return R.string.base_no_photo_or_video_tips
    }

    /**
     * False here, so an empty list keeps showing the empty page; subclasses may override this to
     * leave the page instead.
     */
    override val needExitWhenEmpty: Boolean
        get() = false

    /**
     * A count of zero shows the empty page, and it also exits only when the fragment is resumed
     * and needExitWhenEmpty is true. Any positive count hides the empty page.
     */
    override fun onTotalCountChanged(totalCount: Int) {
        super.onTotalCountChanged(totalCount)
        if (totalCount == 0) {
            showEmptyPageView()
            if (isResumed && needExitWhenEmpty) {
                exitCurrentFragment()
            }
        } else {
            hideEmptyPageView()
        }
    }

    override fun hideBottomMenuBar() {
        // Runs before the base hides the bar, while the visibility check can still pass, and is
        // then overridden by the default padding below.
        onBottomMenuHeightChanged(0)
        super.hideBottomMenuBar()
        // restore the default bottom padding of the list
        recyclerView?.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                getRecyclerViewPaddingBottom()
            )
        }
    }

    override fun showBottomMenuBar() {
        super.showBottomMenuBar()
        // The helper is bound to the bar after the base shows it, and only then is the list padded
        // by the bar's measured height.
        menuHelper?.bindMenuView(getBottomMenuBar())
        onBottomMenuHeightChanged(getBottomMenuHeight())
    }

    /**
     * Order: base setup, then the menu helper, optional side-pane adjustment (only when an
     * accessor exists and the side pane is enabled), drop support, and finally the privacy check,
     * which needs the activity.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)

        // init menu helper
        menuHelper = BottomMenuHelper(activity as? BaseActivity, baseListViewModel)

        sidePaneAccessor?.takeIf {
            isSidePaneEnabled()
        }?.run {
            getContentView()?.let {
                PageLayoutDisabledAdjust(this@BaseAlbumSetFragment, this)
                    .bindView(it)
            }
        }

        if (isSupportDrop()) {
            getContentView()?.run {
                DropAlbumSetManager(this@BaseAlbumSetFragment).bindDropView(this@run)
            }
        }
        checkIfNeedShowPrivacyDialog()
    }

    /**
     * The privacy this page needs (for example "authorize_location_resolve"); null needs none.
     */
    open val privacyAuthorizeType: String? = null

    /**
     * Asks the user for [privacyAuthorizeType]; pages that need a privacy show their own dialog.
     */
    open fun showPrivacyDialog(context: Context) = Unit

    /**
     * Shows the page's privacy dialog when its privacy is known and not authorized yet.
     */
    open fun checkIfNeedShowPrivacyDialog() {
        // No type, no activity, an application that is not GalleryApplication, or a missing
        // ability all leave isAuthorized null or return early. Only an explicit false shows the
        // dialog, and use closes the ability after the query.
        val type = privacyAuthorizeType ?: return
        val activity = activity ?: return
        val isAuthorized = (activity.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use { it.isPrivacyAuthorized(type) }
        if (isAuthorized == false) {
            showPrivacyDialog(activity)
        }
    }

    /**
     * Whether [type] is authorized, read off the main thread; false when unknown.
     */
    suspend fun isPrivacyAuthorizedSuspend(type: String? = privacyAuthorizeType): Boolean {
        // The query runs on the IO dispatcher. A null type, no context or a missing ability yields
        // false, since null == true is false.
        type ?: return false
        val context = context?.applicationContext ?: return false
        return withContext(Dispatchers.IO) {
            (context as? GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                ?.use { it.isPrivacyAuthorized(type) } == true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending helper callbacks and messages are dropped so none run after the fragment is
        // destroyed.
        menuHelper?.removeCallbacksAndMessages()
    }

    override fun getRecyclerViewPaddingBottom(): Int = paddingBottomLazy.value

    override fun getThumbSizeType(itemWidth: Int): Int {
        // Maps the column width to a micro-thumbnail size key, the same key stored as
        // thumb.size.type.
        return ThumbnailSizeUtils.getMicroThumbnailKey(itemWidth)
    }

    /**
     * Returns true when the stored key differs from the key for the current item width. It is also
     * true when no thumb style or view model exists, because null never equals the Int key.
     */
    override fun needReleaseViewDataOnSizeChange(): Boolean {
        // release when the thumbnail size type of the current style no longer fits the item width
        val styleSizeType = baseListViewModel?.getStyle(StyleType.TYPE_THUMB_STYLE)?.get("thumb.size.type")
        val thumbSizeType = getThumbSizeType(layoutDetail.itemWidth)
        return styleSizeType != thumbSizeType
    }

    /**
     * ToolbarSetter
     */
    private inner class AlbumSetToolbarSetter : ToolbarSetter() {
        /**
         * Starts from the fragment's selection state when the setter is created, and afterwards
         * changes only through setSelectionMode.
         */
        private var isSelectionMode: Boolean = isInSelectionMode

        override fun rebindActivity() {
            setSupportActionBar(toolbar)
        }

        override fun setSelectionMode(selectionMode: Boolean) {
            isSelectionMode = selectionMode
        }

        /**
         * In selection mode any given subtitle is replaced by an empty one.
         */
        override fun setSubtitle(subtitle: CharSequence?) {
            if (isSelectionMode) {
                toolbar?.subtitle = ""
            } else {
                toolbar?.subtitle = subtitle
            }
        }

        override fun setTitle(title: CharSequence?) {
            toolbar?.title = title
        }

        override fun setIsTitleCenterStyle(isTitleCenterStyle: Boolean) {
            toolbar?.setIsTitleCenterStyle(isTitleCenterStyle)
        }
    }

    /**
     * Does nothing unless the activity is an AppCompatActivity with a support action bar;
     * otherwise it sets the back arrow icon and its accessibility description.
     */
    open fun updateToolbarBackMenuItem() {
        val appCompatActivity = activity as? AppCompatActivity
        appCompatActivity?.supportActionBar?.setHomeAsUpIndicator(com.support.appcompat.R.drawable.coui_back_arrow)
        appCompatActivity?.supportActionBar?.setHomeActionContentDescription(R.string.base_description_home_as_up)
    }

    open fun updateToolbarEditTitle(resId: Int, selectedCount: Int) {
        // Skipped while the fade animator is set to update the selection title later. Zero
        // selected shows the plain resId title; otherwise the count picks the plural form and is
        // also its format argument, e.g. 3 selects the form for 3 and inserts 3.
        if (toolbarFadeAnimator?.updateSelectionTitleLater == true) return
        toolbar?.title = if (selectedCount == 0) {
            resources.getString(resId)
        } else {
            resources.getQuantityString(
                R.plurals.base_title_has_select,
                selectedCount,
                selectedCount
            )
        }
    }

    override fun getViewDataBinding(context: Context): AlbumSetViewDataBinding {
        // The binding reads its styles from the view model, which is where onSetUpViewModelStyle
        // registered them.
        return AlbumSetViewDataBinding(context, stylePool = baseListViewModel)
    }

    companion object {
        private const val TAG = "AlbumSetFragment"
    }
}
