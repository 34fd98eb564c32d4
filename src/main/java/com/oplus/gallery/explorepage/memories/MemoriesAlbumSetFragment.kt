/*
 * Shows the memories album set as a grid backed by MemoriesAlbumSetViewModel, with a selection
 * mode for deleting albums, toolbar actions for creating memories or entering edit, and a floating
 * network tip at the bottom. The view model is seeded in doViewCreated with an AlbumViewData for
 * the memories set, and this class supplies the grid layout, thumb style and view data binding it
 * renders through. The tip view is built asynchronously by floatingTipsHolder, posted into the
 * root view, and refreshed on resume, count changes, selection transitions and privacy consent.
 * Manual memory creation runs through MenuOperationManager with an eventNotifier that lives from
 * the tap until the operation's callback or onDestroy.
 */
package com.oplus.gallery.explorepage.memories

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.textview.COUITextView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.widget.FloatingTipsView
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumSetFragment
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.business_lib.ui.view.AlbumSetViewDataBinding
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.drawable.toRoundDrawable
import com.oplus.gallery.standard_lib.ui.util.AsyncObj
import com.oplus.gallery.standard_lib.ui.util.ClickUtil

@RouterNormal(path = "router://main/memories_album_set_fragment")
class MemoriesAlbumSetFragment : BaseAlbumSetFragment() {
    /**
     * Non-null only while a manual memory creation started from the toolbar is in progress;
     * onAppUiStateChanged forwards width changes through it, and it is a no-op when null.
     */
    private var eventNotifier: MenuOperation.EventNotifier? = null

    /**
     * Builds the tip view on lifecycleScope; callers reach it through getIt. The tip's own
     * callback re-runs refreshNetworkFloatingTips, and insertion is posted onto the fragment's
     * view, so nothing is added if the fragment has no view at that moment.
     */
    private val floatingTipsHolder =
        AsyncObj<FloatingTipsView>(lifecycleScope) {
            NetworkFloatingViewHelper.initNetWorkViewByType(
                NetworkFloatingViewHelper.TipsType.MEMORIES,
                requireContext(),
                {
                    refreshNetworkFloatingTips()
                },
            ).also { view ->
                this.view?.post {
                    addFloatingTipsView(this, view)
                }
            }
        }

    /**
     * Used both as the reported track page and as the page in every TrackCallerEntry this fragment
     * builds for delete and create.
     */
    private val trackPage: String = "memories_album_set_fragment"

    override fun getTrackPage(): String = trackPage

    override fun getUserActionCurPage(selectionState: String?): String? = "memory_album_set_page"

    /**
     * Resolved lazily because Fragment.resources needs an attached context; after the first read
     * the pixel value is cached.
     */
    private val bottomPaddingLazy =
        lazy {
            resources.getDimensionPixelSize(R.dimen.main_memories_album_set_recyclerview_padding_bottom)
        }

    override fun getRecyclerViewPaddingBottom(): Int = bottomPaddingLazy.value

    override fun getEmptyPageSubtitleRes(): Int = R.string.base_no_memories_album_detail_tips

    override fun getEmptyPageIconAnimRes(): Int = R.raw.base_empty_view_memories

    /**
     * The positive button authorizes the same key as privacyAuthorizeType, then opens network
     * access with the dialog's context and refreshes the tip so it can hide immediately.
     */
    override fun showPrivacyDialog(b: Context) {
        PermissionDialogHelper.showUsualLocationPrivacyDialog(
            b,
            object : PermissionDialogHelper.PositiveClickListener {
                override fun onPositiveClick() {
                    // Authorization is skipped when the fragment has no activity, but opening the
                    // network and the tip refresh below still run.
                    activity?.let {
                        (
                            it.applicationContext as? GalleryApplication
                        )?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                            ?.use { ability -> ability.authorizePrivacy("authorize_get_usual_location") }
                    }
                    NetworkPermissionManager.openNetwork(b)
                    refreshNetworkFloatingTips()
                }
            },
        )
    }

    override val privacyAuthorizeType: String
        get() = "authorize_get_usual_location"

    /**
     * Scoped to this fragment, so the view model survives configuration changes but is not shared
     * with other fragments of the activity.
     */
    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        return ViewModelProvider(this).get(MemoriesAlbumSetViewModel::class.java)
    }

    /**
     * Column gaps come from the current window width, the page margin, the item gap and the column
     * count resource; the builder derives item width from these.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        val builder = GridLayoutDetail.HorizontalGapsBuilder()
        builder.parentWidth = currentAppUiConfig.windowWidth.current
        builder.edgeWidth = context.resources.getDimension(R.dimen.base_album_set_fragment_item_view_horizontal_page_margin).toInt()
        builder.gapWidth = context.resources.getDimension(R.dimen.base_memories_album_set_fragment_item_view_horizontal_gap).toInt()
        builder.spanCount = context.resources.getInteger(R.integer.main_memories_list_column)
        val detail = builder.build()
        // Rows get no top gap and a bottom gap equal to the horizontal gap, so vertical spacing
        // matches column spacing without doubling between rows.
        detail.itemDecorationGapPx.top = 0f
        detail.itemDecorationGapPx.bottom = context.resources.getDimension(R.dimen.base_memories_album_set_fragment_item_view_horizontal_gap)
        return detail
    }

    override fun isSupportDrop() = DragHelper.isSupportDrop()

    override fun getBottomBarMenuId(): Int = R.menu.main_selection_memories

    /**
     * The cover foreground is rounded with the radius stored by onSetUpViewModelStyle; if the view
     * model or style is missing the radius falls back to 0f and corners stay square.
     */
    override fun getViewDataBinding(context: Context): MemoriesAlbumSetViewDataBinding {
        val drawable = resources.getDrawable(R.drawable.main_memories_album_set_cover_foreground, context.theme)
        val styleData = baseListViewModel?.getStyle(StyleType.TYPE_THUMB_STYLE)
        val cornerRadius = styleData?.getFloat("thumb.layout.CornerRadius") ?: 0f
        return MemoriesAlbumSetViewDataBinding(
            context,
            foregroundDrawable = drawable.toRoundDrawable(radius = cornerRadius),
            stylePool = baseListViewModel,
        )
    }

    /**
     * A width change recomputes the item max height and reassigns the adapter so RecyclerView
     * drops its current holders and rebinds them at the new height.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        if (config.windowWidth.isChanged()) {
            updateMemoriesItemHeight()
            recyclerView?.adapter = recyclerAdapter
        }
        // Only adjusts the tip if it has been built; the bottom margin depends on screen size.
        if (config.orientation.isChanged()) {
            floatingTipsHolder.getIt { view -> updateFloatingTipsMargin(view) }
        }
        config.onWidthChanged {
            eventNotifier?.sendEvent(1)
        }
    }

    /**
     * After the default insert handling, inserts at position 0 while position 0 is visible scroll
     * back to the top so the new head item is shown rather than landing above the viewport;
     * inserts at position 3, for example, leave scrolling alone.
     */
    override var diffUpdateListener: BaseListFragment<MediaSet, AlbumViewData, AlbumSetViewDataBinding>.DiffCallback =
        object : DiffCallback() {
            override fun onInserted(
                position: Int,
                count: Int,
            ) {
                super.onInserted(position, count)
                if (position == 0 && recyclerAdapter.visibleRange.inRange(0)) {
                    recyclerView?.scrollToPosition(0)
                }
            }
        }

    /**
     * Recounts can change whether the tip should show, so it is re-evaluated on each count change.
     */
    override fun onTotalCountChanged(count: Int) {
        super.onTotalCountChanged(count)
        refreshNetworkFloatingTips()
    }

    /**
     * Returns the selection flag as the long-click result: true only while already selecting.
     */
    override fun dispatchLongClick(position: Int): Boolean = isInSelectionMode

    override fun doViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Item height must be known before view data is bound, so it is computed right after base
        // setup and before the set is loaded.
        super.doViewCreated(view, savedInstanceState)
        updateMemoriesItemHeight()
        // Seeds the list with the memories set path, a fixed key and zero counts; the view model
        // loads the real albums from that path.
        baseListViewModel?.setViewData(
            AlbumViewData(
                SourceConstants.Local.PATH_SET_MEMORIES_ANY.toString(),
                0,
                "/Memories/MemoriesAlbumSet",
                true,
                0L,
                0,
                "",
            ),
        )
        // Lets the view model drop off-screen view data on pause; create-memory turns this off for
        // the duration of its flow.
        baseListViewModel?.releaseInvisibleViewDataWhenPause = true
        needBottomPaddingWhenEdit = true
    }

    override fun onEnterSelection() {
        super.onEnterSelection()
        // Cancelling first keeps a still-running exit animation from firing its onSwitch after
        // selection has begun.
        toolbarFadeAnimator?.apply {
            cancelAnimation()
            setToolbarAnimationListener(
                object : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
                    // Runs when the toolbar content swaps: shows the select title with the current
                    // count (0 without a view model), hides the tip because
                    // shouldShowNetworkFloatingView requires non-selection, and rebuilds the
                    // options menu into the cancel layout.
                    override fun onSwitch() {
                        updateSelectionTitleLater = false
                        updateToolbarEditTitle(R.string.base_title_select_image, baseListViewModel?.getSelectedItemCount() ?: 0)
                        refreshNetworkFloatingTips()
                        activity?.invalidateOptionsMenu()
                    }

                    override fun onUpdate(valueAnimator: android.animation.ValueAnimator) = Unit
                },
            )
            start()
        }
    }

    override fun onExitSelection() {
        super.onExitSelection()
        toolbarFadeAnimator?.apply {
            cancelAnimation()
            setToolbarAnimationListener(
                object : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
                    // Restores the memories title and rebuilds the menu so create and edit return.
                    override fun onSwitch() {
                        updateSelectionTitleLater = true
                        toolbar?.title = getString(R.string.main_album_group_recommend_memories_title)
                        activity?.invalidateOptionsMenu()
                    }

                    override fun onUpdate(valueAnimator: android.animation.ValueAnimator) = Unit
                },
            )
            start()
        }
        // The delete item is disabled on exit so the next selection starts disabled until
        // onSelectionStateChange sees at least one selected item.
        val item = bottomMenuBar?.menu?.findItem(R.id.action_delete)
        if (item?.isEnabled == true) item.isEnabled = false
        refreshNetworkFloatingTips()
    }

    /**
     * Registers the thumb style read by getViewDataBinding; the whole registration is skipped when
     * the fragment has no context.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        context?.let {
            viewModel.addStyle(
                StyleType.TYPE_THUMB_STYLE,
                StyleData().apply {
                    put("thumb.layout.style", 0)
                    put("thumb.layout.CornerRadius", resources.getDimension(R.dimen.main_memories_album_item_cover_image_corner_radius))
                    // getThumbSizeType below returns 1 for every width, so the size type here does
                    // not follow layoutDetail.itemWidth.
                    put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
                    put(
                        "thumb.stroke.width",
                        resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width),
                    )
                    put(
                        "thumb.stroke.paintColor",
                        resources.getColor(R.color.common_round_drawable_frame_stroke_color, null),
                    )
                    // The placeholder background is adjusted for night mode using the current
                    // context.
                    put(
                        "thumb.background.paintColor",
                        DisplayUtils.getDarkColorWithNightMode(
                            it,
                            resources.getColor(R.color.standard_default_bg_color_for_transparent, null),
                        ),
                    )
                },
            )
        }
    }

    override fun getThumbSizeType(itemWidth: Int): Int = 1

    /**
     * Sets the memories title only outside selection and only when this fragment draws its own
     * toolbar.
     */
    override fun refreshToolbar() {
        super.refreshToolbar()
        if (!isInSelectionMode && showInternalToolbar) {
            toolbarSetter?.setTitle(getText(R.string.main_album_group_recommend_memories_title))
        }
    }

    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        super.onBottomMenuBarItemClicked(menuItem)
        // Tracks the delete tap with the selected items first, then starts recycling; results
        // return through onRemoveActionCallback.
        if (menuItem.itemId == R.id.action_delete) {
            AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                getUserActionCurPage("2006002"),
                "delete",
                null,
                baseListViewModel?.getSelectedItems()?.toList(),
            )
            menuHelper?.doRecycleMemoryAlbumAction(
                TrackCallerEntry(
                    page = trackPage,
                    path = baseListViewModel?.trackPath,
                    albumsActionCurrentPage = getUserActionCurPage("2006002"),
                ),
                this::onRemoveActionCallback,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Refreshes cached data on every start, including returns from the detail page.
        updateCache()
    }

    /**
     * Max item height = window height − status bar − toolbar min height − twice the vertical gap −
     * bottom menu height, truncated to Int; for example 2400 − 100 − 150 − 48 − 0 = 2102. The cast
     * relies on getViewDataBinding having produced a MemoriesAlbumSetViewDataBinding.
     */
    fun updateMemoriesItemHeight() {
        val toolbarHeight = resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_min_height)
        val statusHeight = statusBarHeight()
        val marginTop = resources.getDimension(R.dimen.base_memory_album_vertical_gap) * 2
        val maxHeight = (currentAppUiConfig.windowHeight.current - statusHeight - toolbarHeight - marginTop - getBottomMenuHeight()).toInt()
        GLog.d(TAG, "updateMemoriesItemHeight: memories max height: $maxHeight")
        (itemViewDataBinding as MemoriesAlbumSetViewDataBinding).itemMaxHeight = maxHeight
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Ignored until resumed; in selection mode these items are not inflated, so findItem
        // returns null and nothing changes.
        if (!isResumed) return
        menu.findItem(R.id.action_create_memories)?.isVisible = !isInSelectionMode
        menu.findItem(R.id.memories_album_fragment_edit)?.isVisible = !isInSelectionMode
    }

    override fun onItemClick(
        position: Int,
        viewType: Int,
        viewData: AlbumViewData?,
    ) {
        // Toggles by the item's own position from its view data, not by the adapter position
        // argument.
        if (isInSelectionMode) {
            viewData?.let { baseListViewModel?.toggleItemSelection(it.position) }
        } else {
            viewData?.apply {
                AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                    getUserActionCurPage("2006002"),
                    id,
                    title,
                    "memory_album",
                )

                // If supportedAbilities is null, the safe call yields null and Kotlin's toString
                // sends the text "null" as the memory type.
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                    totalCount = totalCount.toString(),
                    memoryName = title,
                    memoryType = supportedAbilities?.getInt("memoryType", 0).toString(),
                )

                // Opens the detail page on the fragment stack, passing this album's view data
                // under "albumViewData.key".
                startByStack(
                    postCard = PostCard("router://main/memories_detail_fragment"),
                    anim = BaseFragment.DEFAULT_ANIM_ARRAY,
                    bundle =
                        Bundle().apply {
                            putParcelable("albumViewData.key", viewData)
                        },
                )
            }
        }
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared and re-inflated on each invalidation, so switching modes never
        // stacks both layouts.
        if (!isResumed) return
        toolbar?.clearMenu()
        if (isInSelectionMode) {
            toolbar?.setIsTitleCenterStyle(true)
            setDisplayHomeAsUpEnabled(false)
            inflater.inflate(R.menu.base_opt_album_cancel, menu)
            // The cancel item uses a custom action view, which does not route taps to
            // onOptionsItemSelected by itself, so its click is forwarded with the same item.
            menu.findItem(R.id.action_cancel)?.apply {
                val cancelTextView = this.actionView as? COUITextView
                cancelTextView?.setOnClickListener(
                    View.OnClickListener {
                        onOptionsItemSelected(this)
                    },
                )
            }
        } else {
            setDisplayHomeAsUpEnabled(true)
            toolbar?.setIsTitleCenterStyle(false)
            inflater.inflate(R.menu.main_opt_memories_album_set, menu)
            (activity as? AppCompatActivity)?.supportActionBar?.let { actionBar ->
                actionBar.setHomeAsUpIndicator(com.support.appcompat.R.drawable.coui_back_arrow)
            }
            (activity as? AppCompatActivity)?.supportActionBar?.let { actionBar ->
                actionBar.setHomeActionContentDescription(R.string.base_description_home_as_up)
            }
        }
    }

    /**
     * toolbar的item点击事件响应
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false before resume leaves the item unhandled.
        if (!isResumed) return false
        when (item.itemId) {
            R.id.action_create_memories -> {
                // Repeated taps inside ClickUtil's window are consumed without starting a second
                // creation.
                if (!ClickUtil.clickable()) return true
                // Keeps loaded view data while the creation flow may pause this fragment; the
                // callback restores the default.
                baseListViewModel?.releaseInvisibleViewDataWhenPause = false
                eventNotifier = MenuOperation.EventNotifier()
                val trackEntry =
                    TrackCallerEntry(
                        page = trackPage,
                        path = baseListViewModel?.trackPath,
                    )
                // When result is "result_success", the list scrolls to the top where the new album
                // is expected. Creation tracking always runs; missing trackData values are sent as
                // the text "null". Clearing eventNotifier afterwards stops width events from
                // reaching the finished operation.
                MenuOperationManager.doAction(
                    actionId = 9,
                    params =
                        MenuActionGetter.INSTANCE.manualCreateMemory.builder
                            .setFragment(this)
                            .setEventNotifier(eventNotifier)
                            .setTrackCallerEntry(trackEntry)
                            .build(),
                    callback = { result, trackData ->
                        baseListViewModel?.releaseInvisibleViewDataWhenPause = true
                        if (result == "result_success") {
                            AlbumsActionTrackHelper.trackAndSendOnAlbumsCreated(
                                "1",
                                "memory_album",
                                trackData?.get("album_name").toString(),
                            )
                            recyclerView?.scrollToPosition(0)
                        }
                        AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                            memoryName = trackData?.get("album_name").toString(),
                            createMemoryImageCount = trackData?.get("create_memory_image_count").toString(),
                            memoryType = "9001",
                            click = "create_memory",
                        )
                        eventNotifier = null
                    },
                )
                return super.onOptionsItemSelected(item)
            }

            R.id.memories_album_fragment_edit -> {
                // Tracks the edit entry, then enters selection; the menu switches to cancel in the
                // animator's onSwitch.
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                    enterSelect = "2",
                )
                enterSelectionMode()
                return super.onOptionsItemSelected(item)
            }

            R.id.action_cancel -> {
                exitSelectionMode()
                return super.onOptionsItemSelected(item)
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Network or privacy state may have changed while paused, so the tip is re-evaluated.
        refreshNetworkFloatingTips()
    }

    fun refreshNetworkFloatingTips() {
        // Acts on the built tip view; the helper evaluates the suspend visibility check on
        // lifecycleScope.
        floatingTipsHolder.getIt { networkFloatingView ->
            NetworkFloatingViewHelper.refreshNetworkFloatingView(
                networkFloatingView,
                lifecycleScope,
            ) {
                shouldShowNetworkFloatingView()
            }
        }
    }

    private fun addFloatingTipsView(
        fragment: MemoriesAlbumSetFragment,
        view: FloatingTipsView,
    ) {
        // Full width and wrapped height, anchored to bottom centre through CoordinatorLayout
        // parameters.
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL
        }
        (fragment.view as? ViewGroup)?.addView(view, params)
        // Margins are applied after addView because layout params are only attached once the view
        // is added.
        fragment.updateFloatingTipsMargin(view)
    }

    internal fun updateFloatingTipsMargin(view: FloatingTipsView) {
        // A tip not yet added has no layout params, so orientation changes before insertion are
        // skipped.
        if (view.layoutParams == null) {
            GLog.e(TAG, "updateFloatingTipsMargin layoutParams is null return")
            return
        }
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        val marginHorizontal = view.resources.getDimensionPixelSize(R.dimen.main_floating_network_margin_horizontal)
        val marginBottom =
            if (ScreenUtils.isMiddleAndLargeScreen(view.context)) {
                view.resources.getDimensionPixelSize(R.dimen.main_floating_layout_margin_bottom_height)
            } else {
                view.resources.getDimensionPixelSize(com.support.control.R.dimen.coui_snack_bar_margin_bottom)
            }
        // Keeps the existing top margin and sets equal side margins; the bottom margin uses the
        // larger-screen dimension on middle and large screens, the snack bar margin otherwise.
        params.setMargins(marginHorizontal, params.topMargin, marginHorizontal, marginBottom)
        view.layoutParams = params
    }

    private suspend fun shouldShowNetworkFloatingView(): Boolean {
        // Conditions short-circuit left to right, so the suspend privacy check runs only when not
        // selecting, in the CN region, the tip flag passes and network access is not already open.
        return !isInSelectionMode &&
                FeatureUtils.isRegionCN() &&
                NetworkFloatingViewHelper.isFirstClosedMemoriesAlbumNetworkTip() &&
                !NetworkPermissionManager.isUseOpenNetwork &&
                isPrivacyAuthorizedSuspend()
    }

    override fun onSelectionStateChange() {
        super.onSelectionStateChange()
        // Delete toggles only on transitions: zero selected disables it, one or more enables it;
        // for example selecting 3 enables delete and sets the title count to 3.
        baseListViewModel?.getSelectedItemCount()?.let { selectedCount ->
            bottomMenuBar?.menu?.findItem(R.id.action_delete)?.let {
                when {
                    it.isEnabled && selectedCount < 1 -> it.isEnabled = false
                    !it.isEnabled && selectedCount >= 1 -> it.isEnabled = true
                }
            }
            // Skipped while the toolbar still shows the memories title, so the title only updates
            // once the selection title has been swapped in.
            if (getString(R.string.main_album_group_recommend_memories_title) != toolbar?.title) {
                updateToolbarEditTitle(R.string.base_title_select_image, selectedCount)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the notifier in case a creation callback never arrived.
        eventNotifier = null
    }

    companion object {
        private const val TAG = "BaseMemoriesAlbumSetFragment"
    }
}
