/*
 * Shows one album's or label's media as a day-grouped timeline screen that the router opens by a
 * path string. Arguments read in onCreate fill the view data, label fields and track page. Those
 * values then choose the bottom menu resource, the tracking page names and the model path that
 * getModel passes to the data repository. Toolbar changes go through InternalToolbarSetter, which
 * either refreshes at once or starts the fade animator when selection mode flips. Scroll depth
 * against scrollPositionToImmersive decides the toolbar tint, and bottom-menu height and
 * navigation-bar insets become the timeline's padding and margins.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintExpandElement
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelDataConfig
import com.oplus.gallery.business_lib.controller.PersonalFilterViewWrapper
import com.oplus.gallery.business_lib.helper.ToolbarHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.timeline.TimelineConfig
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.SlotPresentation
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.SlotSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.TimeNodeViewModel
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.util.draganddrop.DropAlbumManager
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.mutateDrawable
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem
import com.oplus.gallery.standard_lib.ui.toolbar.actionview.MenuButton
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import java.io.FileDescriptor
import java.io.PrintWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers the fragment under DETAIL_PATH, so the router can open it from that string alone.
 */
@RouterNormal(path = TimeNodeFragment.DETAIL_PATH)
open class TimeNodeFragment : BaseTimeNodeFragment(), ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {

    companion object {
        private const val TAG = "TimeNodeFragment"
        private const val TRACK_PAGE = "timeline_fragment"
        const val DETAIL_PATH = "router://main/time_node_fragment"
    }

    /**
     * Album being shown. onCreate sets it from the "media-path" argument, or setViewData sets it.
     * getModel prefers its id over the raw argument, and refreshToolbar(false) uses its title.
     */
    internal var viewData: AlbumViewData? = null

    /**
     * Divider under the toolbar, found in initToolbar. InternalToolbarSetter.setDividerVisible
     * shows or hides it, and getInternalDivider exposes it.
     */
    private var internalDivider: View? = null

    private var supportCreateMemory = false

    /**
     * Set from outside through setCountEnoughCreateMemory. Together with the personal-filter state
     * it decides whether refreshCreateMemoryIcon shows the create-memory menu item.
     */
    private var countEnoughCreateMemory = false

    /**
     * Both flags are derived in onCreate by comparing trackAlbumPageInfo with fixed strings, and
     * both stay false when it matches neither. They pick the bottom menu, the user-action page
     * name and the "key_from_label" bundle flag.
     */
    private var isLocalAlbum: Boolean = false
    private var isLabelAlbum: Boolean = false

    /**
     * Label fields come from the arguments. Bundle.getInt returns 0 for a missing key, so mLabelId
     * stays -1 only when arguments is null. The name falls back to a string resource.
     */
    private var mLabelName: String = ""
    private var mLabelId: Int = -1

    /**
     * Becomes true once startPhotoPage runs on a search-opened label page. onBackPressed then
     * skips its own tracking call, so one visit reports only one result.
     */
    private var searchLabelPageStarted = false

    /**
     * Read with a -1 default. It is compared against 128 in onBackPressed and startPhotoPage to
     * gate the search tracking calls.
     */
    private var mLabelType: Int = -1

    /**
     * Defaults to true. onCreate overwrites it from "show_map_title", and supportMapTitle returns
     * it.
     */
    private var mSupportMapTitle : Boolean = true

    /**
     * While the filter panel shows, the tint follows night mode, and a null context counts as no
     * tint. Otherwise the tint is on once scrolled past scrollPositionToImmersive. A negative
     * scrollY (overscroll) is clamped to 0. Example: extend 30, scrollY -15 and threshold 40 give
     * 30 + 0 = 30, so no tint.
     */
    override fun currentShouldToolbarTint(): Boolean {
        return if (personalFilterViewWrapper.isShowed()) {
            context?.let { COUIDarkModeUtil.isNightMode(it) } ?: false
        } else {
            timelineView.scrollPositionExtend() +
                    timelineView.scrollY.coerceAtLeast(0) > scrollPositionToImmersive
        }
    }

    /**
     * Lazy because resources need an attached fragment. It is the base bottom padding that
     * updateBottomPadding adds the menu height to, and that hideBottomMenuBar restores.
     */
    private val bottomPaddingValue: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.main_timeline_view_padding_bottom)
    }

    /**
     * Filter wrapper bound to the timeline view model. Whenever it updates the filter menu item,
     * the create-memory icon is refreshed, because its visibility depends on the filter state. The
     * toolbar tint is rechecked in the same step.
     */
    override val personalFilterViewWrapper: PersonalFilterViewWrapper by lazy {
        object : PersonalFilterViewWrapper({ timelineViewModel }) {
            override fun onUpdateFilterMenuItem() {
                refreshCreateMemoryIcon()
                checkToolbarTint(timelineView.scrollPositionExtend(), true, false)
            }
        }
    }

    /**
     * Runs super first, then sets up the toolbar and the fast-scroller margin. Next it computes
     * the immersive threshold, and only afterwards registers this fragment as an observer of the
     * timeline view and binds drag-and-drop.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        GTrace.trace("TimeNodeFragment.doViewCreated") {
            initToolbar(view)

            refreshFastScrollViewMargin()
            // Switching presentations rebuilds the options menu, so menu items follow the
            // presentation now shown.
            timelineView.switchCallback = { _, _ ->
                activity?.invalidateOptionsMenu()
            }

            // The threshold is timeline top padding + toolbar top padding + timeline top margin.
            // Example: 0 + 24 + 16 gives 40 px of scroll before the toolbar tints. If context is
            // null the previous value is kept.
            context?.resources?.apply {
                scrollPositionToImmersive =
                    timelineView.paddingTop + getDimensionPixelSize(R.dimen.common_toolbar_padding_top) +
                            getDimensionPixelSize(R.dimen.main_timeline_margin_top)
            }
            GLog.d(TAG, "doViewCreated, scrollPositionToImmersive = $scrollPositionToImmersive")
        }

        timelineView.registerObserver(this)
        // Drop is bound only where DragHelper reports support and a content view exists. Dropped
        // items target the current view data.
        if (isSupportDrop()) {
            getContentView()?.let {
                DropAlbumManager(this).bindDropView(it, getViewData())
            }
        }
    }

    /**
     * Appends the timeline view's own state to the base dump output.
     */
    override fun dump(prefix: String, fd: FileDescriptor?, writer: PrintWriter, args: Array<out String>?) {
        super.dump(prefix, fd, writer, args)
        timelineView.dump(writer)
    }

    /**
     * Picks one of four menus: label album or not, crossed with whether the create menu is needed.
     */
    override fun getBottomBarMenuId(): Int {
        return if (isLabelAlbum) {
            if (isNeedShowCreateMenuFlag()) {
                R.menu.base_selection_label_timeline_with_creation_append_to_split_tab
            } else {
                R.menu.base_selection_label_timeline_without_creation_append_to_split_tab
            }
        } else {
            if (isNeedShowCreateMenuFlag()) {
                R.menu.base_selection_album_with_creation
            } else {
                R.menu.base_selection_album_without_creation
            }
        }
    }
    /**
     * While a personal filter is active, the empty page says the filter matched nothing instead of
     * using the base title.
     */
    override fun getEmptyPageTitleRes(): Int {
        return if (isPersonalFiltered()) {
            R.string.main_filter_empty_result
        } else {
            super.getEmptyPageTitleRes()
        }
    }

    override fun getFastScrollerId(): Int {
        return com.oplus.gallery.business_lib.R.id.timeline_fast_scroller
    }

    fun getInternalDivider(): View? {
        return internalDivider
    }

    override fun getLayoutId(): Int {
        return com.oplus.gallery.business_lib.R.layout.main_fragment_timeline
    }

    /**
     * The path comes from viewData.id, falling back to the "media-path" argument. A blank or null
     * path is only logged, and the model is still requested with it. The given bundle is mutated,
     * not copied.
     */
    override fun getModel(modelType: String, bundle: Bundle): BaseModel<MediaItem> = GTrace.trace("TimeNodeFragment.getModel") {
        val path = viewData?.id ?: arguments?.getString("media-path")
        if (path.isNullOrBlank()) {
            GLog.e(logTag, msgBlock = { "getModel. Illegal arguments. path=$path" })
        }

        DataRepository.getAlbumModel(modelType, bundle.apply {
            putString("path_str", path)
        })
    }

    override fun getSupportOneTouchShare(): Boolean = true

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return TimeNodeFragmentBarStyle(this)
    }

    override fun getTrackPage() = TRACK_PAGE

    /**
     * Label albums report no page (null). Local albums and all others get fixed page names.
     */
    override fun getUserActionCurPage(path: String?): String? {
        return when {
            isLocalAlbum -> "location_album_page"
            isLabelAlbum -> null
            else -> "timeline_page"
        }
    }

    fun getViewData(): AlbumViewData? {
        return viewData
    }

    /**
     * Restores the bare bottom padding once the menu bar hides. If the current scroll now lies
     * beyond the reduced scroll limit, the list snaps to the bottom so it does not rest past its
     * end.
     */
    override fun hideBottomMenuBar() {
        super.hideBottomMenuBar()
        timelineView.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPaddingValue)
            if (scrollPositionExtend() > scrollLimitExtend()) {
                snapToBottom()
            }
        }
    }

    private var appBarLayout: AppBarLayout? = null

    /**
     * The app bar becomes transparent only in immersive mode, so the timeline shows through it.
     * Binding InternalToolbarSetter here is what makes later toolbarSetter calls reach this
     * fragment's toolbar.
     */
    open fun initToolbar(view: View) {
        GTrace.trace("TimeNodeFragment.initToolbar") {
            appBarLayout = view.findViewById(R.id.appbar_layout)
            setInternalDivider(view.findViewById(R.id.divider))
            appBarLayout?.visibility = View.VISIBLE

            if (isSupportImmersive) {
                appBarLayout?.background = ResourcesCompat.getDrawable(view.resources, android.R.color.transparent, view.context.theme)
            }
            with(ToolbarHelper) {
                setupToolbarWithView(backEnabled = true, targetView = timelineView, supportImmersive = isSupportImmersive)
            }
            bindToolbarSetter(InternalToolbarSetter())
        }
    }

    fun isCountEnoughCreateMemory() = countEnoughCreateMemory

    fun isSupportCreateMemory() = supportCreateMemory

    override fun isSupportDrop(): Boolean {
        return DragHelper.isSupportDrop()
    }

    override fun isSupportedPersonalFilter(): Boolean = true

    /**
     * Returns an empty string for zero or negative counts, and null when detached from a context.
     * Example: 3 becomes the quantity string for three items. 0 becomes "", which clears the
     * subtitle.
     */
    fun formatItemCount(totalCount: Int): String? {
        return if (totalCount <= 0) {
            ""
        } else {
            context?.resources?.getQuantityString(R.plurals.common_item_count, totalCount, totalCount)
        }
    }

    /**
     * Acts only when the changed type is the presentation on screen. It refreshes the empty page
     * and rebuilds the menu so items such as "select" follow the new data.
     */
    fun refreshOnPresentationChange(type: String?) {
        if (type == timelineView.curPresentation().type) {
            GLog.d(logTag, 5) { "refreshCurrentEmptyPage before refreshEmptyPage" }
            refreshEmptyPage()
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * For a search-opened page of label type 128, leaving without opening any photo reports result
     * 1, while startPhotoPage reports 2. The back press is always handed on to super.
     */
    override fun onBackPressed(): Boolean {
        if (isOpenedFromSearchActivity && mLabelType == 128
            && !searchLabelPageStarted
        ) {
            SearchTrackHelper.trackSearchRecommendLabelClickResult(
                mLabelName,
                1
            )
        }
        return super.onBackPressed()
    }

    /**
     * The timeline padding is always updated. The fast scroller's layout params are rewritten only
     * when the bottom margin actually differs, which avoids extra layout passes.
     */
    override fun onBottomMenuHeightChanged(height: Int) {
        updateBottomPadding(height)
        val params = fastScroller?.layoutParams as? MarginLayoutParams
        params?.let {
            if (height != it.bottomMargin) it else null
        }?.run {
            bottomMargin = height
            fastScroller?.layoutParams = this
        }
    }

    /**
     * Super runs first. The tracking entry is built from the page, the model path and the album
     * page info, and is shared by both actions below.
     */
    override fun onBottomNavBarItemClicked(itemId: Int, minSelect: Int, maxSelect: Int) {
        var handled = false

        super.onBottomNavBarItemClicked(itemId, minSelect, maxSelect)
        val trackCallerEntry = TrackCallerEntry(
            getTrackPage(),
            timelineViewModel.modelPath,
            trackAlbumPageInfo
        )
        when (itemId) {
            R.id.action_remove_from_label -> {
                // The removal runs only when the view model has a current model path, and handled
                // records that. A null path is logged, yet the click is still tracked.
                timelineView.timelineViewModel.currentModelPath?.let {
                    bottomMenuHelper.doRemoveLabelFromSelectionAction(
                        mLabelId,
                        mLabelName,
                        trackCallerEntry
                    )
                    handled = true
                }
                if (!handled) {
                    GLog.e(TAG, msgBlock = { "onBottomNavBarItemClicked, remove_from_label path = null" })
                }
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "26",
                    trackAlbumPageInfo,
                    minSelect,
                    maxSelect
                )
            }
            R.id.action_more_info -> {
                val items = ArrayList<MenuListPopupItem>().apply {
                    add(MenuListPopupItem(R.string.base_export_video))
                    add(MenuListPopupItem(R.string.base_move_to_gallery))
                    add(MenuListPopupItem(R.string.base_copy_to))
                    // The third argument is true only when minSelect + maxSelect lies in 1..500.
                    // Example: 0 and 3 give 3, so it is true; 0 and 0 give 0, so it is false.
                    add(MenuListPopupItem(R.string.base_safe_encryption_nemu, false, minSelect + maxSelect in 1..500))
                }

                // The more-menu is anchored on the "more info" item. It gets the extra popup items
                // above and routes results back through onActionCallback.
                bottomMenuHelper.doMoreMenuAction(
                    fragment = this,
                    bottomNavigationBar = bottomMenuBar,
                    albumPath = timelineView.timelineViewModel.currentModelPath,
                    actionCallback = ::onActionCallback,
                    trackCallerEntry = trackCallerEntry,
                    anchorItemId = R.id.action_more_info,
                    extraRequestInfos = items
                )
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "27",
                    trackAlbumPageInfo,
                    minSelect,
                    maxSelect
                )
            }
        }
    }

    /**
     * Reads every launch argument before any view exists. Later callbacks such as getModel,
     * getBottomBarMenuId and onBackPressed depend on these fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GTrace.traceBegin("TimeNodeFragment.onCreate")
        arguments?.run {
            // init viewData from input-path
            getString("media-path")?.let {
                // The view data is built only when "media-path" is present. Its title comes from
                // "album_title", which may be null.
                setViewData(AlbumViewData(it, 0, "/Local/TimelineAlbum", true, 0L, 0,
                        getString("album_title")))
            }
            mSupportMapTitle = getBoolean("show_map_title", true)
            mLabelId = getInt("key_label_id")
            mLabelName = getString(
                "key_label_name",
                getString(R.string.main_album_group_recommend_label_title)
            )
            // Overwrites trackAlbumPageInfo only when the argument exists, so the flag comparisons
            // below see either the argument or the inherited value.
            getString("ALBUM_NAVIGATION_TRACK_PAGE_ID")?.run {
                trackAlbumPageInfo = this
            }
            mLabelType = getInt("key_label_type", -1)
        }
        isLocalAlbum = (trackAlbumPageInfo == "local_album")
        isLabelAlbum = (trackAlbumPageInfo == "label_album")
        GTrace.traceEnd()
    }

    /**
     * Does nothing beyond super while not resumed. Otherwise it clears the menu and inflates
     * either the cancel button for selection mode or the normal search/filter/select menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        if (!isResumed) {
            return
        }
        menu.clear()
        if (timelineView.isSelectionMode) {
            toolbar?.setIsTitleCenterStyle(true)
            // 展示退出选择模式的按钮
            setDisplayHomeAsUpEnabled(false)
            menuInflater.inflate(R.menu.base_opt_album_button_cancel, menu)
            val menuItemCancel = menu.findItem(R.id.action_cancel)
            menuItemCancel?.run {
                // The cancel action view gets its own click listener that routes into
                // onOptionsItemSelected, so it takes the same path as a normal menu selection.
                cancelButton = actionView as? MenuButton
                cancelButton?.setOnClickListener {
                    onOptionsItemSelected(menuItemCancel)
                }
            }
        } else {
            menuInflater.inflate(R.menu.base_opt_album_unselection, menu)

            searchMenuItem = menu.findItem(R.id.action_search)
            filterMenuItem = menu.findItem(R.id.action_filter)
            filterMenuItem?.setIcon(
                mutateDrawable(R.drawable.main_ic_filter_unselect_dark, context)
            )

            searchMenuItem?.apply {
                isVisible = showSearchMenu()
            }

            // 展示进入选择模式的按钮
            menu.findItem(R.id.action_select)?.run {
                // "Select" is disabled when the current presentation has no data, because there
                // would be nothing to select.
                isEnabled = !isCurPresentationDataEmpty()
            }
        }
        // Rebuilding the menu replaces the item icons, so the tint is reapplied afterwards.
        checkToolbarTint(timelineView.scrollPositionExtend(), true, false)
    }

    /**
     * One slot presentation with a day layout sized to the content width. It uses the fragment's
     * lifecycle scope.
     */
    override fun onCreatePresentations(): MutableList<BasePresentation<*>> {
        return mutableListOf<BasePresentation<*>>().apply {
            val context = requireContext()
            val config = TimelineConfig.generateDayLayoutConfig(context, getContentWidth())
            add(SlotPresentation(config, lifecycleScope))
        }
    }

    /**
     * The sliding window is configured from the current window width and height, and it reads from
     * the model returned by getModel.
     */
    override fun onCreateSlidingWindows(): MutableList<BaseSlidingWindow> {
        val appUiConfig = currentAppUiConfig
        val swConfig = TimelineConfig.generateDaySWConfig(requireContext(),
            appUiConfig.windowWidth.current.toInt(), appUiConfig.windowHeight.current.toInt())
        return mutableListOf(SlotSlidingWindow(swConfig, getModel()))
    }

    /**
     * The view model is scoped to this fragment, so it survives configuration changes. The
     * personal-filter support flag is copied into it.
     */
    override fun onCreateViewModel(): TimelineViewModel {
        return ViewModelProvider(this).get(TimeNodeViewModel::class.java).apply {
            isSupportedPersonalFilter = isSupportedPersonalFilter()
        }
    }

    /**
     * Switches to the UI dispatcher before refreshing, because the refresh touches views and the
     * menu.
     */
    override fun onDataReloadFinish(type: String) {
        super.onDataReloadFinish(type)
        lifecycleScope.launch(Dispatchers.UI) {
            refreshOnPresentationChange(type)
        }
    }

    /**
     * Skips the toolbar switch once the fragment has no context, after super has already run.
     */
    override fun onEnterSelectionMode() {
        super.onEnterSelectionMode()
        context ?: return
        toolbarSetter?.setSelectionMode(true)
    }

    override fun onExitSelectionMode() {
        super.onExitSelectionMode()
        context ?: return
        toolbarSetter?.setSelectionMode(false)
    }

    /**
     * Returns false when not resumed or on a fast double click, so the event counts as unhandled.
     * Any other id shows its title as a toast and counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isResumed) {
            return false
        }
        if (DoubleClickUtils.isFastDoubleClick()) {
            return false
        }
        when (item.itemId) {
            R.id.action_cancel -> timelineViewModel.exitSelectionMode()
            R.id.action_select -> timelineViewModel.enterSelectionMode()
            android.R.id.home -> {
                timelineViewModel.exitSelectionMode()
            }
            R.id.action_search -> {
                Starter.ActivityStarter(context, Bundle(), PostCard("router://search/search_activity")).run {
                    start()
                }
            }
            // Returns true without showing the panel when the activity or toolbar parent is
            // missing. The panel is placed under the toolbar parent and uses its height.
            R.id.action_filter -> {
                val hostActivity = activity ?: return true
                val toolbarParent = (toolbar?.parent as? View) ?: return true
                personalFilterViewWrapper.showFilterPanel(
                    hostActivity,
                    this,
                    toolbarParent,
                    PersonalFilterPanelDataConfig(R.array.filter_types,
                        timelineViewModel.allPersonalFilters,
                        toolbarParent.height)
                ) progress@{
                    // Tint animations are added only when the toolbar should currently be tinted.
                    // If the side pane is about to open, an expand element is added only while the
                    // pane is still closed. Otherwise the shared tint-element builder is used.
                    bgChanger, animations, isSidePaneWillOpen ->
                    if (!currentShouldToolbarTint()) {
                        return@progress
                    }
                    if (isSidePaneWillOpen) {
                        // Only tint the filter panel while the side pane is still closed
                        sidePaneAccessor?.takeIf { !it.sidePaneState.isOpen() }?.let { accessor ->
                            val element = FilterPanelTintExpandElement(hostActivity, accessor, bgChanger)
                            element.register(this@TimeNodeFragment)
                            animations.add(element)
                        }
                    } else {
                        onCreateTintElementsIfNeedImpl(hostActivity, bgChanger, animations)
                    }
                }
            }
            else -> {
                ToastUtil.showShortToast(item.title)
            }
        }
        return true
    }

    /**
     * Re-syncs the toolbar, the empty page and the tint with the current scroll after returning to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        refreshToolbar()
        refreshEmptyPage()
        toolbarSetter?.setListScrollPosition(timelineView.scrollPositionExtend())
    }

    override fun onSidePaneSlideStart(newState: SidePaneState) {
        if (isResumed) {
            // The side-pane control icon color follows the same tint rule as the toolbar, and it
            // is applied only while resumed.
            sidePaneAccessor.adjustControlIconColor(context, currentShouldToolbarTint())
        }
    }

    override fun onSwitch() {
        // When leaving selection mode the flag becomes true, and updateToolbarSelectedTitle is
        // then skipped until the fade animator handles it. When entering selection mode it is
        // false, so the title updates at once.
        toolbarFadeAnimator?.updateSelectionTitleLater = !timelineView.isSelectionMode
        refreshToolbar(timelineView.isSelectionMode)
    }

    /**
     * The subtitle shows the count only outside selection mode and when subtitles are enabled;
     * otherwise it is cleared.
     */
    override fun onTotalCountChanged(type: String, totalCount: Int) {
        if (!timelineView.isSelectionMode && showToolbarSubtitle()) {
            toolbar?.setSubtitle(formatItemCount(totalCount))
        } else {
            toolbar?.setSubtitle("")
        }
        GLog.d(logTag, "onTotalCountChanged, type:$type totalCount=$totalCount")
        refreshOnPresentationChange(type)
    }

    fun setInternalDivider(divider: View?) {
        internalDivider = divider
    }

    /**
     * Applies only while the bottom bar is not GONE, and only when the value changes. Example:
     * menu height 120 and base padding 40 give 160. If the padding is already 160, nothing is set.
     */
    fun updateBottomPadding(height: Int) {
        bottomMenuBar?.takeIf { it.visibility != View.GONE }?.run {
            val paddingBottom = height + bottomPaddingValue
            if (paddingBottom != timelineView.paddingBottom) {
                paddingBottom
            } else {
                null
            }
        }?.run {
            timelineView.setPadding(timelineView.paddingLeft, timelineView.paddingTop,
                timelineView.paddingRight, this)
        }
    }

    /**
     * Passes the label context on to the photo page.
     */
    override fun putMoreInfoToPictureBundle(bundle: Bundle, dataPosition: Int) {
        super.putMoreInfoToPictureBundle(bundle, dataPosition)
        bundle.apply {
            putInt("key_label_id", mLabelId)
            putBoolean("key_from_label", isLabelAlbum)
            putString("key_label_name", mLabelName)
        }
    }

    fun refreshCreateMemoryIcon() {
        createMemoryMenuItem?.apply {
            // Shown only when the count is enough and no personal filter is active.
            isVisible = countEnoughCreateMemory && !isPersonalFiltered()
        }
    }

    /**
     * When there is no data, overscroll is disabled and the empty page is shown. Unfiltered, with
     * at most one photo page on the activity stack, it posts showEmptyPageView(false) and returns
     * early, skipping the animation cancel and tint check below. With data, overscroll returns and
     * the empty page is hidden.
     */
    open fun refreshEmptyPage() {
        if (isCurPresentationDataEmpty()) {
            timelineView.overScrollEnable = false
            if (!isPersonalFiltered()) {
                var photoPageCount = 0
                (activity as? BaseActivity)?.stackClone?.forEach { entry ->
                    if (entry.tag.contains("com.oplus.gallery.photo_page.ui.PhotoFragment")) {
                        photoPageCount++
                    }
                }
                GLog.d(TAG, msgBlock = { "refreshEmptyPage, photoPageCount = $photoPageCount" })
                // With at most one photo page on the stack, the empty page is shown by a posted task
                if (photoPageCount <= 1) {
                    view?.post {
                        showEmptyPageView(false)
                    }
                    return
                }
            }
            showEmptyPageView()
        } else {
            timelineView.overScrollEnable = true
            hideEmptyPageView()
        }
        personalFilterViewWrapper.cancelUnnecessaryAnimation()
        checkToolbarTint(timelineView.scrollPositionExtend(), true, false)
    }

    // Top margin of the fast scroller: status bar + toolbar + timeline top margin.
    open fun refreshFastScrollViewMargin() {
        // Example: toolbar 168 + status bar 80 + timeline margin 24 give a top margin of 272. The
        // value is computed before the null check, so a missing fast scroller simply returns.
        val toolbarHeight = resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_min_height)
        val statusBarHeight = statusBarHeight()
        val timelineTop = (statusBarHeight + toolbarHeight) + resources.getDimensionPixelSize(
            R.dimen.main_timeline_margin_top)
        val fastScrollView = fastScroller ?: return
        GLog.d(TAG, 3) { "refreshFastScrollViewMargin, top = $timelineTop" }
        val layoutParams = fastScrollView.layoutParams as? MarginLayoutParams
        val lastTopMargin = layoutParams?.topMargin ?: 0

        // Layout params are written back only on change, which avoids needless relayout.
        if (lastTopMargin != timelineTop) {
            val marginLayoutParams = fastScrollView.layoutParams as MarginLayoutParams
            marginLayoutParams.topMargin = timelineTop
            fastScrollView.layoutParams = marginLayoutParams
        }
    }

    /**
     * Rebuilds the menu, reattaches the toolbar as the action bar and reapplies the current
     * selection mode through the setter.
     */
    open fun refreshToolbar() {
        activity?.invalidateOptionsMenu()
        toolbarSetter?.rebindActivity()
        toolbarSetter?.setSelectionMode(timelineView.isSelectionMode)
    }

    fun setCountEnoughCreateMemory(enough: Boolean) {
        countEnoughCreateMemory = enough
    }

    fun setSupportCreateMemory(support: Boolean) {
        supportCreateMemory = support
    }

    /**
     * Logs and stores the album. It does not refresh the toolbar, so the title changes on the next
     * refresh.
     */
    open fun setViewData(vd: AlbumViewData) {
        GLog.d(logTag, "setViewData. viewData=$vd")
        viewData = vd
    }

    override fun showBottomMenuBar() {
        // The encrypt item's visibility follows the config flag before the bar is shown. The
        // timeline padding then grows by the menu height.
        val hideFeature = ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")
        bottomMenuBar?.menu?.findItem(R.id.action_encrypt)?.isVisible = hideFeature
        super.showBottomMenuBar()
        updateBottomPadding(getBottomMenuHeight())
    }

    fun showSearchMenu(): Boolean {
        return !isOpenedFromSearchActivity
    }

    /**
     * When opened from search on a type-128 label, the flag is set so the later back press does
     * not report a second result.
     */
    override fun startPhotoPage(position: Int, grouped: Boolean) {
        super.startPhotoPage(position, grouped)
        if (isOpenedFromSearchActivity && mLabelType == 128) {
            searchLabelPageStarted = true
            SearchTrackHelper.trackSearchRecommendLabelClickResult(
                mLabelName,
                2
            )
        }
    }

    override fun supportMapTitle(): Boolean = mSupportMapTitle

    override fun updateToolbarSelectedTitle(selectionCount: Int) {
        val updateSelectionTitleLater = toolbarFadeAnimator?.updateSelectionTitleLater ?: false
        // Skip while the toolbar fade animation is going to update the title later.
        if (updateSelectionTitleLater) return

        super.updateToolbarSelectedTitle(selectionCount)
    }

    /**
     * Selection mode sets the selection title and clears the subtitle. Otherwise it restores the
     * back button, the left-aligned album title, the back arrow matching the tint and the
     * item-count subtitle. Both paths end by rebuilding the menu.
     */
    fun refreshToolbar(isSelectionMode: Boolean) {
        if (isSelectionMode) {
            updateToolbarSelectedTitle()
            toolbarSetter?.apply {
                setSubtitle("")
            }
        } else {
            setDisplayHomeAsUpEnabled(true)
            toolbarSetter?.apply {
                setIsTitleCenterStyle(false)
                setTitle(viewData?.title)
            }
            activity?.let { activity ->
                if (activity is AppCompatActivity) {
                    // A tinted toolbar uses the sliding-up back arrow drawable; an untinted one
                    // uses the library's standard arrow.
                    if (currentShouldToolbarTint()) {
                        activity.supportActionBar?.setHomeAsUpIndicator(R.drawable.base_menu_ic_back_arrow_sliding_up)
                    } else {
                        activity.supportActionBar?.setHomeAsUpIndicator(com.support.appcompat.R.drawable.coui_back_arrow)
                    }
                    activity.supportActionBar?.setHomeActionContentDescription(R.string.base_description_home_as_up)
                }
            }
            val subTitle = formatItemCount(timelineView.curPresentation().totalCount)

            if (showToolbarSubtitle()) {
                toolbarSetter?.setSubtitle(subTitle)
            }
        }
        activity?.invalidateOptionsMenu()
    }

    override fun isSupportEmptyPage(): Boolean {
        return true
    }

    override fun onUpdate(animation: ValueAnimator) {

    }

    /**
     * In multi-window mode, and while the filter panel is hidden, it reapplies the status bar,
     * navigation bar and side-pane icon colors. It then turns navigation-bar insets into content
     * padding.
     */
    open inner class TimeNodeFragmentBarStyle(fragment: Fragment) : FragmentSystemBarStyle(fragment) {

        override fun onInit() {
            this@TimeNodeFragment.setMockNaviBarEnable(true)
        }

        override fun onUpdate(windowInsets: WindowInsetsCompat, isInMultiWindow: Boolean) {
            val hostFragment = this@TimeNodeFragment
            if (isInMultiWindow && !hostFragment.personalFilterViewWrapper.isVisible()) {
                hostFragment.setStatusBarAppearance(hostFragment.isStatusBarLightAppearance())
                hostFragment.sidePaneAccessor.adjustControlIconColor(hostFragment.context, hostFragment.currentShouldToolbarTint())
                hostFragment.setNaviBarAppearance(hostFragment.isStatusBarLightAppearance())
            }
            // The bottom inset is kept only with a virtual key bar. The mock bar takes the
            // bottom-bar color while the bottom menu is visible and 0 otherwise. Without a virtual
            // key the bottom padding is 0.
            val navigationBarInset = windowInsets.naviBarInsets().let {
                if (hostFragment.hasVirtualKey()) {
                    if (hostFragment.bottomMenuBar?.isVisible() == true) {
                        hostFragment.setMockNaviBarColor(hostFragment.context?.getColor(com.support.appcompat.R.color.coui_color_bottom_bar) ?: 0)
                    } else {
                        hostFragment.setMockNaviBarColor(0)
                    }
                    it.bottom
                } else {
                    0
                }
            }

            // Left and right navigation insets always become horizontal padding, and top padding
            // is always 0.
            hostFragment.setContentPadding(windowInsets.naviBarInsets().left, 0,
                windowInsets.naviBarInsets().right, navigationBarInset)
        }
    }

    /**
     * Tracks the selection mode that the toolbar currently shows, starting from the timeline's
     * mode at construction. setSelectionMode compares against it to decide between a direct
     * refresh and an animated switch.
     */
    inner class InternalToolbarSetter : TemplateFragment.ToolbarSetter() {
        private var selectionMode : Boolean = timelineView.isSelectionMode

        fun isSelectionModeToolbar(): Boolean = selectionMode

        override fun rebindActivity() {
            setSupportActionBar(toolbar)
        }

        override fun setDividerVisible(visible: Boolean) {
            getInternalDivider()?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun setIsTitleCenterStyle(isTitleCenterStyle: Boolean) {
            toolbar?.setIsTitleCenterStyle(isTitleCenterStyle)
        }

        /**
         * Does nothing while the filter panel shows. Otherwise it rereads the position from the
         * timeline view, not from the argument, and requests an animated tint check.
         */
        override fun setListScrollPosition(scrollPosition: Int) {
            if (personalFilterViewWrapper.isShowed()) {
                return
            }
            enterNeedAnimation = true
            checkToolbarTint(timelineView.scrollPositionExtend())
        }

        override fun setListScrollStateIdle(view: View, scrollPosition: Int) {
            GLog.d(TAG, "setListScrollStateIdle, scrollPosition = $scrollPosition")
        }

        /**
         * Returns early when the item already has the requested state, so the menu is not touched
         * again.
         */
        override fun setMenuEnable(menuResId: Int, enable: Boolean) {
            toolbar?.menu?.findItem(menuResId)?.run {
                if (isEnabled == enable) {
                    return
                }
                isEnabled = enable
            }
        }

        /**
         * Ignored while not resumed, and then the stored mode is not updated either. The same mode
         * refreshes directly. A change cancels any running fade, registers this fragment as
         * listener and starts a new fade. The mode is recorded last.
         */
        override fun setSelectionMode(isSelectionMode: Boolean) {
            if (!isResumed) {
                return
            }
            if (selectionMode == isSelectionMode) {
                refreshToolbar(isSelectionMode)
            } else {
                toolbarFadeAnimator?.apply {
                    cancelAnimation()
                    setToolbarAnimationListener(this@TimeNodeFragment)
                    start()
                }
            }
            selectionMode = isSelectionMode
        }

        /**
         * Stores the mode without refreshing or animating.
         */
        fun setSelectionModeToolbar(isSelectionModeToolbar: Boolean) {
            selectionMode = isSelectionModeToolbar
        }

        override fun setSubtitle(subtitle: CharSequence?) {
            if (selectionMode) {
                // Should no subtitle when in selection mode of toolbar.
                toolbar?.setSubtitle("")
            } else {
                toolbar?.setSubtitle(subtitle)
            }
        }

        override fun setTitle(title: CharSequence?) {
            toolbar?.setTitle(title)
        }
    }
}
