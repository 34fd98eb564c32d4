/*
 * Runs the timeline tab. It builds the ordinary photo presentations: year, month, day and a middle
 * day view when multi-view is configured, or only day otherwise. When senior picked is supported
 * it adds picked year, month and day presentations, each with its own sliding window. Lifecycle
 * callbacks add and remove listeners for cloud sync state, cloud switch changes, network state and
 * the senior picked config, and each listener feeds refresh methods such as refreshSwitchView,
 * refreshEmptyPage and refreshTimelinePadding. A lazily inflated floating tab moves between the
 * picked presentations and the my-photo presentation, and fast-scroller events fade the app bar
 * and that tab out and back. Toolbar tint, menu content and click routing all branch on the
 * current presentation type string, and PickedPageTracker gathers visible item indexes and a
 * duration between onResume and onPause.
 */
package com.oplus.gallery.timelinepage

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.LogPrinter
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.GalleryNetworkStateListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.basebiz.sidepane.isClose
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintExpandElement
import com.oplus.gallery.basebiz.uikit.filterbar.FilterIconController
import com.oplus.gallery.basebiz.uikit.fragment.ITabContentFragment
import com.oplus.gallery.basebiz.uikit.searchbar.SearchBarController
import com.oplus.gallery.basebiz.uikit.searchbar.SearchIconController
import com.oplus.gallery.basebiz.uikit.toolbar.IToolbarElementController
import com.oplus.gallery.basebiz.uikit.toolbar.TabToolbarSwitcher
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelDataConfig
import com.oplus.gallery.business_lib.cloudsync.CloudSyncManager
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.controller.PersonalFilterViewWrapper
import com.oplus.gallery.business_lib.helper.SeniorPickedTrackManager
import com.oplus.gallery.business_lib.helper.TimelineTrackHelper
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.view.CloudSyncStateHelper
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.ui.fragment.BaseTimeNodeFragment
import com.oplus.gallery.business_lib.util.FastScrollerMessageFormater
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.util.draganddrop.DropAlbumManager
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.ui.widget.FloatingTabView
import com.oplus.gallery.foundation.uikit.lifecycle.LocalBroadcastRegister
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.increaseValue
import com.oplus.gallery.foundation.util.ext.mutateDrawable
import com.oplus.gallery.foundation.util.ext.toStringBySplit
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.data.timeline.PickedDayModel
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.ViewVisibilityAlphaAnimatorHelper
import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller
import com.oplus.gallery.standard_lib.ui.toolbar.actionview.MenuButton
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.timelinepage.childview.NetworkFloatingViewCallback
import com.oplus.gallery.timelinepage.childview.NetworkFloatingViewConfig
import com.oplus.gallery.timelinepage.childview.QuestionViewConfig
import com.oplus.gallery.timelinepage.childview.TimelineEmptyView
import com.oplus.gallery.timelinepage.childview.TimelineFrameLayout
import com.oplus.gallery.timelinepage.childview.TimelineNetworkFloatingView
import com.oplus.gallery.timelinepage.childview.TimelineQuestionView
import com.oplus.gallery.timelinepage.debug.TimelineDebug
import com.oplus.gallery.timelinepage.footer.TimelineFooterLayout
import com.oplus.gallery.timelinepage.header.TimelineHeaderLayout
import com.oplus.gallery.timelinepage.presentation.DayPresentation
import com.oplus.gallery.timelinepage.presentation.PickedDayPresentation
import com.oplus.gallery.timelinepage.presentation.PickedMonthPresentation
import com.oplus.gallery.timelinepage.presentation.PickedYearPresentation
import com.oplus.gallery.timelinepage.presentation.YearMonthPresentation
import com.oplus.gallery.timelinepage.slidingwindow.BlockSlidingWindow
import com.oplus.gallery.timelinepage.slidingwindow.DaySlidingWindow
import com.oplus.gallery.timelinepage.slidingwindow.PickedDaySlidingWindow
import com.oplus.gallery.timelinepage.slidingwindow.PickedMonthSlidingWindow
import com.oplus.gallery.timelinepage.slidingwindow.PickedYearSlidingWindow
import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselController
import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselView
import com.oplus.gallery.timelinepage.strategy.PickedDayRemain2MyPhotoStrategy
import com.oplus.gallery.timelinepage.strategy.TimelineTabSwitchFocusStrategy
import java.io.FileDescriptor
import java.io.PrintWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.oplus.gallery.basebiz.R as BaseR
import com.oplus.gallery.foundation.ui.R as FoundationUiR
import com.support.appcompat.R as AppcompatR

/**
 * The fragment can be created through this router path. It also receives visible-range callbacks
 * from the TimelineView to feed the picked page tracker, and it acts as tab content, so
 * reselecting its tab scrolls to the latest content.
 */
@RouterNormal(path = "router://main/timeline_tab_fragment")
class TimelineTabFragment : BaseTimeNodeFragment(), TimelineView.OnVisibleChangedListener, ITabContentFragment {

    /**
     * Returned by getTrackPage and passed into the settings action's track entry.
     */
    private val trackPage = "timeline_fragment"

    override fun getSupportOneTouchShare(): Boolean {
        return true
    }

    override fun getTrackPage(): String {
        return trackPage
    }

    override fun isSupportedPersonalFilter(): Boolean {
        return true
    }

    /**
     * Reads through the lazy holder below, so the wrapper is built on first access, not at
     * construction. Nothing may touch it while the fragment's fields are still being initialized.
     */
    override val personalFilterViewWrapper: PersonalFilterViewWrapper
        get() = personalFilterViewWrapperHolder.value

    private val personalFilterViewWrapperHolder = lazy {
        // The view model supplier is bound to this fragment, so the filter view model shares the
        // fragment's scope.
        PersonalFilterViewWrapperImpl(this@TimelineTabFragment, PersonalFilterViewModelSupplier(this@TimelineTabFragment))
    }

    /**
     * The three layouts are looked up in initTimelineView and stay null until doViewCreated has
     * run, so every use is null-safe.
     */
    internal var timelineFrameLayout: TimelineFrameLayout? = null
    internal var headerLayout: TimelineHeaderLayout? = null
    internal var footerLayout: TimelineFooterLayout? = null

    /**
     * Doubles as a "tab already inflated" flag: refreshSwitchView inflates and configures the
     * floating tab only while this is still null, so that setup runs at most once per view.
     */
    private var switchViewStub: ViewStub? = null
    internal var floatingTabView: FloatingTabView? = null
    /**
     * Lazily read, so resources must be reachable (fragment attached) on first use; later reads
     * return the cached pixel size through getTabMarginTop.
     */
    private val tabMarginTopHolder = lazy {
        resources.getDimensionPixelSize(BaseR.dimen.main_timeline_tab_margin_top)
    }

    private val viewPaddingBottomHolder = lazy {
        resources.getDimensionPixelSize(BaseR.dimen.main_timeline_view_padding_bottom)
    }

    /**
     * Used as the duration of the remain-button switch and as the delay before re-checking the
     * empty page after PICKED_DAY loses all items.
     */
    private val switchDurationHolder = lazy {
        resources.getInteger(FoundationUiR.integer.duration_switch_no_follow).toLong()
    }
    /**
     * Tested with contains() to tell whether the current or last presentation is a picked one, and
     * to skip special-count updates for picked types.
     */
    private val pickedTypesHolder = lazy { arrayOf("PICKED_YEAR", "PICKED_MONTH", "PICKED_DAY") }
    /**
     * The non-picked types; onTotalCountChanged uses it to decide whether a filtered my-photo type
     * may keep its tab enabled.
     */
    private val myPhotoTypesHolder = lazy { arrayOf("YEAR", "MONTH", "DAY", "DAY_M") }

    /**
     * Same role as switchViewStub: showEmptyPageView inflates the timeline's own empty view only
     * while this is null.
     */
    private var emptyViewStub: ViewStub? = null
    internal var emptyView: TimelineEmptyView? = null
    private var searchLayout: View? = null
    private var searchIconController: IToolbarElementController? = null
    private var filterIconController: IToolbarElementController? = null
    /**
     * Set by bindToolbarElements; refreshToolbarTint rebinds the toolbar elements when it is still
     * null.
     */
    private var toolbarSwitcher: TabToolbarSwitcher? = null

    // Slot Carousel
    private var slotCarouselView: SlotCarouselView? = null
    /**
     * Exists only while a picked presentation was current at rebuild time, or after a window-size
     * change rebuilt an existing one; otherwise every call on it is skipped.
     */
    private var slotCarouselController: SlotCarouselController? = null

    // Animator
    private var appBarAnimatorHelper: ViewVisibilityAlphaAnimatorHelper? = null
    private var floatingTabAnimatorHelper: ViewVisibilityAlphaAnimatorHelper? = null

    // Select Menu
    private var selectionMenu: Menu? = null
    /**
     * Makes the hide-on-first-untouched-move step run once per fast-scroller gesture; touch down,
     * touch up and dismiss all reset it to false.
     */
    private var fastScrollerMoving = false

    /**
     * Filled by onCreatePresentations, which clears it first so a rebuild does not append
     * duplicate type names.
     */
    internal val zoomPresentationScope by lazy { ZoomPresentationScope() }

    private val appBarLayoutHolder = lazy {
        // The app bar belongs to the activity layout, not this fragment. Because lazy caches the
        // first result, a null from a missing activity on first access stays null.
        activity?.findViewById<AppBarLayout>(BaseR.id.appbar_layout)
    }

    /**
     * onPause fills this with views whose accessibility it turns off, and onResume hands the same
     * list back to be restored.
     */
    private var accessibilityDisabledViews: MutableList<View> = mutableListOf()

    private val multiViewSupportedHolder = lazy {
        // Read once. Decides whether onCreatePresentations and onCreateSlidingWindows build four
        // my-photo views or only the day view.
        ConfigAbilityWrapper.getBoolean("feature_is_support_timeline_page_multi_view_switch")
    }
    fun isMultiViewSupported() = multiViewSupportedHolder.value

    private val seniorPickedSupportedHolder = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_senior_picked")
    }
    fun isSeniorPickedSupported(): Boolean = seniorPickedSupportedHolder.value

    /**
     * Set at construction from the support flag plus the show switch; later updated only by
     * seniorPickedConfigListener. It gates the floating tab, its visibility helper and the picked
     * tab height in the padding math.
     */
    private var isSeniorPickedShow = isSeniorPickedSupported() &&
            ConfigAbilityWrapper.getBoolean("show_senior_picked", true, true)

    /**
     * Types that the network floating view is shown for; PICKED_DAY is the only picked type
     * listed.
     */
    private val networkSupportedListHolder = lazy { arrayOf("YEAR", "MONTH", "DAY", "DAY_M", "PICKED_DAY") }

    private val networkFloatingViewConfigHolder = lazy {
        // The config, callback and view below are all created on the first networkFloatingView()
        // call, and the view receives the first two.
        NetworkFloatingViewConfigImpl(this)
    }

    private val networkFloatingViewCallbackHolder = lazy {
        NetworkFloatingViewCallbackImpl(this)
    }

    private val networkFloatingViewHolder = lazy {
        TimelineNetworkFloatingView(
            this,
            networkFloatingViewConfigHolder.value,
            networkFloatingViewCallbackHolder.value
        )
    }
    internal fun networkFloatingView() = networkFloatingViewHolder.value

    private val questionViewConfigHolder = lazy {
        // Config and question view are built lazily on the first questionView() call.
        QuestionViewConfigImpl(this)
    }
    private val questionViewHolder = lazy {
        TimelineQuestionView(this, questionViewConfigHolder.value)
    }
    internal fun questionView() = questionViewHolder.value

    /**
     * The my-photo presentation type that the my-photo tab maps to. refreshEmptyPage also checks
     * this type's item count before showing the empty page.
     */
    internal var fallbackPresentationType = "DAY"

    /**
     * Wraps refreshSwitchView as a Runnable so it can be posted or removed by reference.
     */
    internal val refreshTask: Runnable = Runnable { refreshSwitchView() }

    /**
     * Every presentation except PICKED_DAY asks for a translucent top.
     */
    override fun supportTopTranslucent(): Boolean {
        return timelineView.curPresentation().type != "PICKED_DAY"
    }

    private val networkStateListener = object : GalleryNetworkStateListener {
        override fun onStateChanged(state: Int) {
            // Hops onto the UI dispatcher in lifecycleScope before touching views, so the refresh
            // is dropped once the fragment's lifecycle is destroyed.
            lifecycleScope.launch(Dispatchers.UI) { networkFloatingView().refreshNetworkFloatingView() }
        }
    }

    /**
     * Observed with viewLifecycleOwner in initTimelineView. onDestroy also removes it explicitly.
     */
    internal val positiveOrderObserver2: Observer<Boolean> = Observer { switchOrder(it) }

    /**
     * Picked page tracker
     */
    internal val pickedPageTracker = PickedPageTracker()

    private val cloudSyncStateHelperHolder = lazy {
        // Null when no activity is attached at first access, and lazy keeps that null for the rest
        // of the fragment's life.
        activity?.let { CloudSyncStateHelper(it) }
    }
    internal fun cloudSyncStateHelper() = cloudSyncStateHelperHolder.value

    /**
     * Volatile so a value written by the sync callback is visible to later reads, such as
     * showEmptyPageView handing it to a freshly inflated empty view.
     */
    @Volatile
    internal var syncStateInfo: SyncStateInfo? = null

    /**
     * Caches the latest info before fanning it out, so views created after this callback can still
     * be given the current state.
     */
    internal val syncStateChangeListener = object : CloudSyncStateHelper.SyncStateChangeListener() {
        override fun onSyncStateChange(info: SyncStateInfo) {
            syncStateInfo = info
            headerLayout?.applySyncStateInfo(info)
            emptyView?.applySyncStateInfo(info)
            footerLayout?.applySyncStateInfo(info)
        }
    }

    internal val cloudSwitchChangeListener = object : OnCloudSwitchListener {
        override fun onCloudSwitchChange(switchType: OnCloudSwitchListener.SwitchType, isOpen: Boolean) {
            // Only the album sync switch affects the empty view's loading state; other switch
            // types are ignored.
            if (switchType == OnCloudSwitchListener.SwitchType.ALBUM_SYNC) {
                emptyView?.updateCloudSyncLoadingStatus(isOpen)
            }
        }
    }

    private var seniorPickedConfigListener: IConfigListener = object : IConfigListener {
        // Remembers the presentation type in use when the feature was hidden, so showing it again
        // reselects that tab. The initial "" maps to the my-photo tab.
        var lastPresentationType = ""

        override fun onConfigChanged(configId: String) {
            // Re-reads the support flag directly instead of through seniorPickedSupportedHolder,
            // so a changed support value is honored here. Example: on PICKED_MONTH the show switch
            // turns off, lastPresentationType becomes "PICKED_MONTH" and the tab jumps to my
            // photo; when it turns on again, getTabIndexByPresentationType("PICKED_MONTH") selects
            // the picked month tab.
            isSeniorPickedShow = ConfigAbilityWrapper.getBoolean("feature_is_support_senior_picked") &&
                    ConfigAbilityWrapper.getBoolean("show_senior_picked", true, true)
            if (isSeniorPickedShow) {
                floatingTabView?.setSelectedIndex(getTabIndexByPresentationType(lastPresentationType))
            } else {
                lastPresentationType = timelineView?.curPresentation()?.type ?: ""
                floatingTabView?.setSelectedIndex(TimelineTabConfig.TabSwitchType.TAB_MY_PHOTO.ordinal)
            }
            networkFloatingView().refreshNetworkFloatingView()
            refreshSwitchView()
            GLog.i(TAG, "isSeniorPickedShow: $isSeniorPickedShow $lastPresentationType")
        }
    }

    override fun getLayoutId() = R.layout.timeline_tab_fragment_layout

    override fun getUserActionCurPage(currentPType: String?) = "timeline_page"

    /**
     * Order matters: initTimelineView must find the layouts before listeners and the slot carousel
     * are attached. The bottom padding and the immersive threshold are fixed here, and the config
     * listener is registered last, once the views it refreshes exist.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)

        GTrace.trace("initTimelineView") { initTimelineView(view) }

        val timelineView = this.timelineView
        timelineView.setPadding(
            timelineView.paddingLeft,
            timelineView.paddingTop,
            timelineView.paddingRight,
            viewPaddingBottomHolder.value
        )

        // Despite its name, this local holds the toolbar top padding dimension. The immersive
        // threshold is that plus the tab top margin, and currentShouldToolbarTint compares scroll
        // distance against it.
        val statusBarHeight = resources.getDimensionPixelSize(BaseR.dimen.common_toolbar_padding_top)
        scrollPositionToImmersive =
            resources.getDimensionPixelSize(BaseR.dimen.main_timeline_tab_margin_top) + statusBarHeight
        registerCloudFuncChangeListener()

        // Registers for data callbacks such as onTotalCountChanged, and for visible-range
        // callbacks that feed pickedPageTracker.
        timelineView.registerObserver(this)
        timelineView.visibleChangeListener = this
        slotCarouselView = view.findViewById(R.id.slotCarouselView)
        slotCarouselView?.setLifecycleOwner(this)
        // Creates the carousel controller only if a picked presentation is already current.
        rebuildSlotCarousel()
        initSupportDrag()
        ConfigAbilityWrapper.registerListener("show_senior_picked", seniorPickedConfigListener)
    }

    private fun initTimelineView(view: View) {
        // Hooks the frame layout's fast-scroller events to this fragment and starts observing the
        // sort order. Both need the view to exist, hence the call from doViewCreated.
        timelineFrameLayout = view.findViewById(R.id.timeline_frame_layout)
        headerLayout = view.findViewById(R.id.timeline_header_layout)
        footerLayout = view.findViewById(R.id.timeline_footer_layout)
        timelineFrameLayout?.onScrollerStateChangeListener = fastScrollerStateChangeListener
        timelineViewModel.isPositiveOrder.observe(viewLifecycleOwner, positiveOrderObserver2)
    }

    private fun initSupportDrag() {
        // Binds the drop manager to the content view only when the platform helper reports drop
        // support and the content view is present.
        if (isSupportDrop()) {
            getContentView()?.let {
                DropAlbumManager(this).bindDropView(it)
            }
        }
    }

    private fun registerCloudFuncChangeListener() {
        // Without a context no broadcast receiver can be built, so the cloud switch listener is
        // not registered through this path.
        val context = context
        if (context == null) {
            GLog.d(TAG, "registerCloudFuncChangeListener: context is null")
            return
        }
        // The register is tied to this lifecycle with RESUMED as its state. The check callback for
        // the cloud function action registers the cloud switch listener.
        val registry = LocalBroadcastRegister.Builder(
            context,
            lifecycle,
            Lifecycle.State.RESUMED,
            IntentFilter("com.oplus.gallery.cloudsync.function.change")
        )
            .withCheck("com.oplus.gallery.cloudsync.function.change") { registerCloudSwitchChangeListener() }
            .build()
        registry.register()
    }

    internal fun registerCloudSwitchChangeListener() {
        // Adds the listener on a background dispatcher in the app scope, so the call does not
        // block the main thread and is not cancelled with the fragment. onDestroy removes it the
        // same way.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            CloudSyncManager.addCloudSwitchListener(cloudSwitchChangeListener)
        }
    }

    override fun onCreatePresentations(): List<BasePresentation<*>> {
        // Builds the presentation list: my-photo types first, then the three picked types appended
        // at the end. Example: with multi-view and senior picked both supported, 4 + 3 = 7
        // presentations; with neither, only one DAY presentation.
        GLog.i(TAG) {
            "onCreatePresentations " +
                "MultiViewSupported:${isMultiViewSupported()} " +
                "SeniorPickedSupported:${isSeniorPickedSupported()}"
        }
        GTrace.traceBegin("TimelineTabFragment.onCreatePresentations")
        // Cleared before rebuilding so the zoom lists reflect only the presentations returned by
        // this call.
        zoomPresentationScope.clearAll()
        val presentations: MutableList<BasePresentation<*>> = mutableListOf()

        // Timeline categories
        val context = requireContext()
        // Day layouts need the content width and current window height, while year and month
        // layouts read the whole UI config.
        val uiConfig = currentAppUiConfig
        if (isMultiViewSupported()) {
            presentations.add(YearMonthPresentation(
                TimelineTabConfig.generateYearLayoutConfig(context, uiConfig),
                lifecycleScope
            ))
            presentations.add(YearMonthPresentation(
                TimelineTabConfig.generateMonthLayoutConfig(context, uiConfig),
                lifecycleScope
            ))
            presentations.add(DayPresentation(
                TimelineTabConfig.generateDayLayoutConfig(
                    context,
                    getContentWidth(),
                    currentAppUiConfig.windowHeight.current.toInt()
                ),
                lifecycleScope
            ))
            presentations.add(DayPresentation(
                TimelineTabConfig.generateDayMiddleLayoutConfig(
                    context,
                    getContentWidth(),
                    currentAppUiConfig.windowHeight.current.toInt()
                ),
                lifecycleScope
            ))
        } else {
            presentations.add(DayPresentation(
                TimelineTabConfig.generateDayLayoutConfig(
                    context,
                    getContentWidth(),
                    currentAppUiConfig.windowHeight.current.toInt()
                ),
                lifecycleScope
            ))
        }

        // Every my-photo type joins myPhotoZoomList; only types whose presentation supports
        // selection also join selectionMyPhotoZoomList.
        for (presentation in presentations) {
            zoomPresentationScope.myPhotoZoomList.add(presentation.type)
            if (presentation.supportSelection()) {
                zoomPresentationScope.selectionMyPhotoZoomList.add(presentation.type)
            }
        }

        // Senior picked
        if (isSeniorPickedSupported()) {
            val tabPresentations: MutableList<BasePresentation<*>> = mutableListOf()
            tabPresentations.add(PickedYearPresentation(
                TimelineTabConfig.generatePickedYearLayoutConfig(context, uiConfig),
                lifecycleScope
            ))
            tabPresentations.add(PickedMonthPresentation(
                TimelineTabConfig.generatePickedMonthLayoutConfig(context, uiConfig),
                lifecycleScope
            ))
            val pickedDayLayoutConfig = TimelineTabConfig.generatePickedDayLayoutConfig(context, uiConfig)
            // The picked day floating title is offset by a dimension only while the side pane is
            // closed; onSidePaneStateChanged applies the same rule later and onSidePaneSliding
            // scales it in between.
            pickedDayLayoutConfig.extraInfo.put(
                "floatingTitleOffset",
                if (sidePaneAccessor.isClose()) getPickedDayFloatingTitleOffset() else 0
            )
            tabPresentations.add(PickedDayPresentation(pickedDayLayoutConfig, lifecycleScope))

            // Picked types go to their own zoom list, so zooming stays within the picked group.
            for (presentation in tabPresentations) {
                zoomPresentationScope.pickedPhotoZoomList.add(presentation.type)
            }
            presentations.addAll(tabPresentations)
        }
        GTrace.traceEnd()
        return presentations
    }

    override fun onCreateSlidingWindows(): List<BaseSlidingWindow> {
        // Creates the sliding windows for the same presentation set. My-photo windows read
        // getModel() and the picked windows read the picked model paths.
        GTrace.traceBegin("TTF.onCreateSlidingWindows")
        val slidingWindows: MutableList<BaseSlidingWindow> = mutableListOf()
        // Timeline categories
        val context = requireContext()
        val uiConfig = currentAppUiConfig
        if (isMultiViewSupported()) {
            val yearConfig = TimelineTabConfig.generateYearSWConfig(context, uiConfig)
            val monthConfig = TimelineTabConfig.generateMonthSWConfig(context, uiConfig)
            val dayConfig = TimelineTabConfig.generateDaySWConfig(
                context,
                getContentWidth(),
                currentAppUiConfig.windowHeight.current.toInt()
            )
            val dayMiddleConfig = TimelineTabConfig.generateDayMiddleSWConfig(
                context,
                getContentWidth(),
                currentAppUiConfig.windowHeight.current.toInt()
            )
            // Year and month use block windows, while both day variants use day windows.
            slidingWindows.add(BlockSlidingWindow(yearConfig, getModel()))
            slidingWindows.add(BlockSlidingWindow(monthConfig, getModel()))
            slidingWindows.add(DaySlidingWindow(dayConfig, getModel()))
            slidingWindows.add(DaySlidingWindow(dayMiddleConfig, getModel()))
        } else {
            val dayConfig = TimelineTabConfig.generateDaySWConfig(
                context,
                getContentWidth(),
                currentAppUiConfig.windowHeight.current.toInt()
            )
            slidingWindows.add(DaySlidingWindow(dayConfig, getModel()))
        }
        // Picked presentations
        if (isSeniorPickedSupported()) {
            // SlidingWindow for PICKED_DAY
            val needReverse = isPositiveOrder()
            val dayPickedConfig = TimelineTabConfig.generatePickedDaySWConfig(context, uiConfig)
            // The cast throws if the model built for this path is not a PickedDayModel; month and
            // year need only BaseTimelineModel, and both read the same year-month path.
            val pickedDayModel = getModel("/Picked/DayAlbum") as PickedDayModel
            val pickedDaySWConfig = PickedDaySlidingWindow(dayPickedConfig, pickedDayModel, isPositiveOrder())
            // SlidingWindow for PICKED_MONTH
            val monthPickedConfig = TimelineTabConfig.generatePickedMonthSWConfig(context, uiConfig)
            val monthPickedModel = getModel("/Picked/YearMonthAlbum") as BaseTimelineModel
            val pickedMonthSWConfig = PickedMonthSlidingWindow(monthPickedConfig, monthPickedModel, needReverse)
            // SlidingWindow for PICKED_YEAR
            val yearPickedConfig = TimelineTabConfig.generatePickedYearSWConfig(context, uiConfig)
            val yearPickedModel = getModel("/Picked/YearMonthAlbum") as BaseTimelineModel
            val pickedYearSWConfig = PickedYearSlidingWindow(yearPickedConfig, yearPickedModel, needReverse)
            // Add to sliding windows
            slidingWindows.add(pickedDaySWConfig)
            slidingWindows.add(pickedMonthSWConfig)
            slidingWindows.add(pickedYearSWConfig)
        }
        GTrace.traceEnd()
        return slidingWindows
    }

    override fun onCreateViewModel(): TimelineViewModel {
        // Scoped to this fragment, so the same view model survives configuration changes while the
        // fragment lives.
        val timelineViewModel = ViewModelProvider(this).get(TimelineTabViewModel::class.java)
        timelineViewModel.isSupportedPersonalFilter = isSupportedPersonalFilter()
        return timelineViewModel
    }

    override fun getModel(modelType: String, bundle: Bundle): BaseModel<MediaItem> {
        // Each model build is wrapped in a trace section named after its type, which makes slow
        // model creation visible per type.
        return GTrace.trace("getModel-" + modelType) { AlbumModelProvider(modelType, bundle)() }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop: the sync state listener is added here and removed there, both on a
        // background dispatcher.
        GTrace.trace(TAG + ".onStart") {
            emptyView?.onStart()
            timelineFrameLayout?.onStart()
            AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                cloudSyncStateHelper()?.addStateChangeListener(syncStateChangeListener)
            }
        }
    }

    override fun onResume() {
        // The toolbar is refreshed first so the menu exists before the floating views and tab
        // recompute, then the tracker starts timing the page shown for the current presentation.
        super.onResume()
        GTrace.trace(TAG + ".onResume") {
            refreshToolbar()
            networkFloatingView().refreshNetworkFloatingView()
            refreshSwitchView()
            refreshEmptyPage()
            questionView().refreshQuestionnaireFloatingView()
            toolbarSetter?.setListScrollPosition(timelineView.scrollPositionExtend())

            NetworkPermissionManager.addListener(networkStateListener)
            // Restores what onPause turned off, using the list that onPause filled.
            restoreAccessibility(accessibilityDisabledViews)
            slotCarouselController?.setPaused(false)
            pickedPageTracker.startPage(getTrackPageByType(timelineView.curPresentationType()))
        }
    }

    override fun onPause() {
        // Mirrors onResume: the carousel pauses, the tracker reports the time since startPage, and
        // accessibility is turned off across this fragment's view tree.
        super.onPause()
        emptyView?.stopProgress()
        slotCarouselController?.setPaused(true)
        pickedPageTracker.reportPage()
        disableAccessibility(view as? ViewGroup, accessibilityDisabledViews)
    }

    override fun onStop() {
        // Animators are cancelled so no fade keeps running on views of a stopped fragment.
        super.onStop()
        emptyView?.onStop()
        timelineFrameLayout?.onStop()
        appBarAnimatorHelper?.cancel()
        floatingTabAnimatorHelper?.cancel()
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            cloudSyncStateHelper()?.removeStateChangeListener(syncStateChangeListener)
        }
    }

    override fun onDestroy() {
        // Releases what outlives the view: sync listeners, the order observer, the carousel
        // controller and the global cloud, config and network listeners.
        super.onDestroy()

        cloudSyncStateHelper()?.cleanStateChangeListener()
        timelineViewModel.isPositiveOrder.removeObserver(positiveOrderObserver2)
        slotCarouselController?.release()
        slotCarouselController = null

        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            CloudSyncManager.removeCloudSwitchListener(cloudSwitchChangeListener)
        }

        ConfigAbilityWrapper.unregisterListener("show_senior_picked", seniorPickedConfigListener)
        NetworkPermissionManager.removeListener(networkStateListener)
    }

    override fun initToolbar(toolbar: COUIToolbar, searchLayout: View) {
        // Keeps both views for later tint and visibility updates, then builds the toolbar switcher
        // and icon controllers for them.
        this.toolbar = toolbar
        this.searchLayout = searchLayout
        bindToolbarElements(toolbar, searchLayout)
    }

    override fun getBottomBarMenuId(): Int {
        // The selection bottom menu includes the create entry only when the creation flag is set.
        return if (isNeedShowCreateMenuFlag()) {
            BaseR.menu.base_selection_album_with_creation
        } else {
            BaseR.menu.base_selection_album_without_creation
        }
    }

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : FragmentSystemBarStyle(this@TimelineTabFragment) {
            /**
             * Bar appearance follows the toolbar tint only when insets really changed and no
             * filter panel is showing. The floating views and tab are refreshed on every update,
             * changed or not.
             */
            override fun onUpdate(windowInsets: WindowInsetsCompat, changed: Boolean) {
                if (changed && !personalFilterViewWrapper.isVisible()) {
                    this@TimelineTabFragment.setNaviBarAppearance(
                        this@TimelineTabFragment.isStatusBarLightAppearance()
                    )
                    this@TimelineTabFragment.setStatusBarAppearance(
                        this@TimelineTabFragment.isStatusBarLightAppearance()
                    )
                    sidePaneAccessor.adjustControlIconColor(context, currentShouldToolbarTint())
                }
                questionView().refreshQuestionnaireFloatingView()
                networkFloatingView().refreshNetworkFloatingView()
                refreshSwitchView()
            }
        }
    }

    override fun getEmptyPageTitleRes(): Int {
        // A filtered result gets its own empty title; otherwise the base title applies.
        if (isPersonalFiltered()) {
            return BaseR.string.main_filter_empty_result
        }
        return super.getEmptyPageTitleRes()
    }

    override fun isSupportEmptyPage(): Boolean {
        return true
    }

    /**
     * There are two empty pages. With a personal filter the base empty page shows, sized by screen
     * height. Otherwise the base one is hidden and the timeline's own empty view is inflated once
     * and shown under the toolbar.
     */
    override fun showEmptyPageView(resetFastScroller: Boolean) {
        if (isPersonalFiltered()) {
            timelineView.visibility = View.GONE
            emptyView?.visibility = View.GONE
            super.showEmptyPageView(resetFastScroller)
            context?.let {
                // Size type 1 is used only when the screen is neither middle nor large height;
                // every other case gets 0.
                if (!ScreenUtils.isMiddleHeight(it) && !ScreenUtils.isLargeHeight(it)) {
                    emptyPageView?.setEmptyViewSizeType(1)
                } else {
                    emptyPageView?.setEmptyViewSizeType(0)
                }
            }
            timelineFrameLayout?.isTimelineEmptyPage = true
        } else {
            super.hideEmptyPageView()
            // On first inflation the view has missed both the sync callback and onStart, so it is
            // given the cached sync info and started by hand if the fragment is already resumed.
            if (emptyViewStub == null) {
                emptyViewStub = view?.findViewById(R.id.timeline_empty_view_stub)
                emptyView = emptyViewStub?.inflate() as? TimelineEmptyView
                emptyView?.applySyncStateInfo(syncStateInfo)
                if (isResumed()) {
                    emptyView?.onStart()
                }
            }
            emptyView?.let {
                it.visibility = View.VISIBLE
                it.checkStatus()
                val toolbarHeight = it.resources.getDimensionPixelSize(AppcompatR.dimen.toolbar_min_height)
                // The empty content starts below the status bar and the toolbar's minimum height.
                val navigatorViewHeight = statusBarHeight() + toolbarHeight
                it.emptyPageView.updateMargin(top = navigatorViewHeight)
                if (activity != null) {
                    it.refreshEmptyViewMargin(isFloatingTabShown())
                }
            }
            timelineFrameLayout?.isTimelineEmptyPage = true
            // The empty state shows my-photo content, so the tab selection moves there.
            floatingTabView?.setSelectedIndex(TimelineTabConfig.TabSwitchType.TAB_MY_PHOTO.ordinal)
        }
    }

    override fun hideEmptyPageView() {
        // Undoes both empty paths: the timeline comes back and the timeline empty view hides.
        super.hideEmptyPageView()
        timelineView.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        timelineFrameLayout?.isTimelineEmptyPage = false
    }

    /**
     * Drop support comes from the drag helper, and initSupportDrag consults it.
     */
    override fun isSupportDrop(): Boolean {
        return DragHelper.isSupportDrop()
    }

    override fun showFastScrollerMessageView() {
        // While the fast-scroller date message shows, the app bar and floating tab fade out so
        // they do not cover it.
        super.showFastScrollerMessageView()
        setAppBarVisibility(View.GONE)
        setFloatingTabVisibility(View.GONE)
    }

    override fun hideFastScrollerMessageView() {
        super.hideFastScrollerMessageView()
        setAppBarVisibility(View.VISIBLE)
        setFloatingTabVisibility(View.VISIBLE)
    }

    /**
     * No fast scroller is looked up by id and initFastScroller does nothing, because scroller
     * events arrive from TimelineFrameLayout through fastScrollerStateChangeListener.
     */
    override fun getFastScrollerId(): Int {
        return -1
    }

    override fun initFastScroller(view: View) = Unit

    override fun onFastScrollerTouchDown() {
        // Calls the base showFastScrollerMessageView directly, skipping this class's override, so
        // pressing the scroller does not hide the app bar or tab by itself.
        fastScrollerMoving = false
        super.showFastScrollerMessageView()
        updateFastScrollerMessage()
    }

    override fun onFastScrollerTouchUp() {
        fastScrollerMoving = false
        super.onFastScrollerTouchUp()
    }

    /**
     * The first move reported without a touch hides both bars once per gesture. After that a touch
     * brings back only the app bar, and auto scrolling hides it again. Example: isTouched=false,
     * isAutoScrolling=true on the first move hides both and sets the flag; a later isTouched=true
     * shows the app bar while the tab stays hidden.
     */
    private fun onFastScrollerTouchMove(isTouched: Boolean, isAutoScrolling: Boolean, started: Boolean) {
        super.onFastScrollerTouchMove(isTouched, started)

        if (!fastScrollerMoving && !isTouched) {
            fastScrollerMoving = true
            setAppBarVisibility(View.GONE)
            setFloatingTabVisibility(View.GONE)
        }

        if (isTouched) {
            setAppBarVisibility(View.VISIBLE)
        } else if (isAutoScrolling) {
            setAppBarVisibility(View.GONE)
        }
    }

    private fun onFastScrollerDismiss() {
        // Resets the gesture flag and brings back both bars that the move handler may have hidden.
        fastScrollerMoving = false
        setAppBarVisibility(View.VISIBLE)
        setFloatingTabVisibility(View.VISIBLE)
    }

    private fun setAppBarVisibility(visibility: Int) {
        // The helper is created on first use. If the app bar cannot be found it stays null and
        // creation is retried on the next call.
        if (appBarAnimatorHelper == null) {
            val appBarLayout = appBarLayoutHolder.value
            appBarAnimatorHelper = appBarLayout?.let { ViewVisibilityAlphaAnimatorHelper(appBarLayout) }
        }
        appBarAnimatorHelper?.run {
            // Anything other than VISIBLE, INVISIBLE included, is turned into GONE.
            setVisibilityWithAlphaAnimation(
                if (visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )
        }
    }

    /**
     * The bottom menu and floating tab get extra space for the navigation bar only while the side
     * pane is visible and there is no virtual key row.
     */
    private val naviBarBottomInset: Int
        get() = if (sidePaneAccessor.isVisible() && !hasVirtualKey()) {
            bottomNaviBarHeight()
        } else {
            0
        }

    private fun setFloatingTabVisibility(visibility: Int) {
        // Has no effect when senior picked is hidden or selection mode is on; refreshSwitchView
        // decides the tab's visibility in those cases.
        if (isSeniorPickedShow && !timelineView.isSelectionMode) {
            if (floatingTabAnimatorHelper == null) {
                floatingTabAnimatorHelper = floatingTabView?.let { ViewVisibilityAlphaAnimatorHelper(it) }
            }
            floatingTabAnimatorHelper?.setVisibilityWithAlphaAnimation(
                if (visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )
        }
    }

    override fun startPhotoPage(itemIndex: Int, enterSelectionMode: Boolean) {
        // Flags the tracker so that the next startPage records the photo page as the previous
        // page.
        super.startPhotoPage(itemIndex, enterSelectionMode)
        slotCarouselController?.stopPlay()
        pickedPageTracker.fromPhotoPage = true
    }

    override fun currentShouldToolbarTint(): Boolean {
        // Checks run in order and the first match wins: night mode, then empty view, then
        // PICKED_DAY, then filter panel, then layout state, then scroll distance.
        if (context?.let { COUIDarkModeUtil.isNightMode(it) } == true) {
            return true
        }
        if (isEmptyViewShown()) {
            return false
        }
        if (timelineView.curPresentation().type == "PICKED_DAY") {
            return true
        }
        if (personalFilterViewWrapper.isShowed()) {
            // Reached only when the night mode check above did not return, so this branch gives
            // false.
            return context?.let { COUIDarkModeUtil.isNightMode(it) } ?: false
        }
        if (!timelineView.isLayoutCompleted) {
            return super.currentShouldToolbarTint()
        }
        val scrollPosition = timelineView.scrollPositionExtend()
        // Negative overscroll is clamped to 0 before adding the extended position. Example:
        // threshold 200, scrollY -30, extended position 150 gives 0 + 150 = 150, which is not
        // above 200, so there is no tint.
        return timelineView.scrollY.coerceAtLeast(0) + scrollPosition > scrollPositionToImmersive
    }

    fun refreshToolbarTint() {
        // A tinted toolbar uses the normal title color (black fallback); otherwise the sliding-up
        // color (white fallback) is used. Both fallbacks apply only when no activity was attached
        // on first read.
        val color = if (currentShouldToolbarTint()) {
            titleColorHolder.value
        } else {
            slidingUpTitleColorHolder.value
        }
        toolbar?.setTitleTextColor(color)

        // Rebinding here covers a toolbar that was set before any switcher could be built.
        if (toolbarSwitcher == null) {
            GLog.d(TAG, 3) { "refreshToolbarTint, toolbarSwitcher is null" }
            toolbar?.let { toolbar ->
                searchLayout?.let { searchLayout ->
                    bindToolbarElements(toolbar, searchLayout)
                }
            }
        }

        searchLayout?.let {
            // The search layout shows only outside selection mode and while the switcher is in
            // search-bar mode.
            it.visibility =
                when {
                    isInSelectionMode -> View.GONE
                    toolbarSwitcher?.isSearchBarMode == true -> View.VISIBLE
                    else -> View.GONE
                }
        }
    }

    internal val fastScrollerStateChangeListener =
        object : TimelineFrameLayout.OnScrollerStateChangeListener {
            override fun onScrollerActionDown() {
                onFastScrollerTouchDown()
            }

            override fun onScrollerActionMove(
                isTouched: Boolean,
                isAutoScrolling: Boolean,
                started: Boolean
            ) {
                onFastScrollerTouchMove(isTouched, isAutoScrolling, started)
            }

            override fun onScrollerTouchActionUp() {
                onFastScrollerTouchUp()
            }

            override fun onScrollerDismiss() {
                onFastScrollerDismiss()
            }
        }

    /**
     * Both colors are resolved once; later theme changes do not update the cached values.
     */
    private val slidingUpTitleColorHolder = lazy {
        activity?.getColor(BaseR.color.base_toolbar_title_color_sliding_up) ?: Color.WHITE
    }

    private val titleColorHolder = lazy {
        activity?.getColor(BaseR.color.base_toolbar_title_color) ?: Color.BLACK
    }

    override fun onElementClick(elementId: Int, index: Int, elementType: String, extra: Bundle) {
        // Routing depends on the element kind and the current presentation. Titles switch only
        // from picked month, slot items either drill down or open the photo page, and the remain
        // button returns to my-photo day.
        when (elementType) {
            "elementTitle" -> {
                GLog.d(TAG, "dispatchTitleClick. itemIndex=$index")
                // Only picked month titles react: after 100 ms the view switches to picked day,
                // with index as the source node.
                if (timelineView.curPresentationType() == "PICKED_MONTH") {
                    timelineView.postDelayed({
                        timelineView.startSwitchAnimation(
                            fromPresentation = index,
                            targetPresentationType = "PICKED_DAY",
                            switchStrategy = TimelineTabSwitchFocusStrategy(timelineViewModel)
                        )
                    }, 100L)
                }
                return
            }
            "elementSlotItem" -> {
                // Clicks in selection mode are ignored here, and the debug crop and senior-select
                // flags replace the normal action with a debug overlay.
                if (timelineView.isSelectionMode) {
                    GLog.d(TAG, "dispatchItemClick. Current is selection mode, skip.")
                    return
                } else if (TimelineUtils.debugCrop) {
                    TimelineDebug.showCropRect(timelineView, session, index)
                    return
                } else if (TimelineUtils.debugSeniorSelect) {
                    TimelineDebug.showSeniorSelectResult(timelineView, index)
                    return
                }
                GLog.d(TAG, "dispatchItemClick. itemIndex=$index, " +
                    "currentPType=${timelineView.curPresentationType()}")
                if (TimelineUtils.DEBUG_LOG) {
                    timelineView.handler.dump(LogPrinter(Log.VERBOSE, TAG), "TIMELINE.")
                }
                // Drill-down pairs: YEAR→MONTH, MONTH→DAY, PICKED_YEAR→PICKED_MONTH,
                // PICKED_MONTH→PICKED_DAY. Day-level types open the photo page instead.
                when (timelineView.curPresentationType()) {
                    "YEAR" -> {
                        timelineView.startSwitchAnimation(
                            fromPresentation = index,
                            targetPresentationType = "MONTH",
                            switchStrategy = TimelineTabSwitchFocusStrategy(timelineViewModel)
                        )
                    }
                    "MONTH" -> {
                        timelineView.startSwitchAnimation(
                            fromPresentation = index,
                            targetPresentationType = "DAY",
                            switchStrategy = TimelineTabSwitchFocusStrategy(timelineViewModel)
                        )
                    }
                    "PICKED_DAY",
                    "DAY",
                    "DAY_M" -> {
                        // A tap during a running switch animation does not open the photo page.
                        if (!timelineView.isSwitchingAnimation) {
                            startPhotoPage(index)
                        }
                    }
                    "PICKED_YEAR" -> {
                        // Picked drill-downs wait 100 ms when idle, but are posted with no delay
                        // while an animation is running.
                        timelineView.postDelayed({
                            timelineView.startSwitchAnimation(
                                fromPresentation = index,
                                targetPresentationType = "PICKED_MONTH",
                                switchStrategy = TimelineTabSwitchFocusStrategy(timelineViewModel)
                            )
                        }, if (timelineView.isSwitchingAnimation) 0L else 100L)
                    }
                    "PICKED_MONTH" -> {
                        timelineView.postDelayed({
                            timelineView.startSwitchAnimation(
                                fromPresentation = index,
                                targetPresentationType = "PICKED_DAY",
                                switchStrategy = TimelineTabSwitchFocusStrategy(timelineViewModel)
                            )
                        }, if (timelineView.isSwitchingAnimation) 0L else 100L)
                    }
                }
            }
            "elementRemainButton" -> {
                // Passes elementId, not index, as the source, and uses the configured switch
                // duration with the remain-to-my-photo strategy.
                timelineView.startSwitchAnimation(fromPresentation = elementId,
                    targetPresentationType = "DAY",
                    duration = getSwitchDuration(),
                    switchStrategy = PickedDayRemain2MyPhotoStrategy(timelineViewModel)
                )

                GLog.d(TAG, "dispatchRemainButtonClick, switch to stateTimeline")
            }
            else -> {
                super.onElementClick(elementId, index, elementType, extra)
            }
        }
    }

    private fun getPickedDayFloatingTitleOffset(): Int {
        // Falls back to 0 when no context is attached.
        return context?.resources?.
        getDimensionPixelSize(BaseR.dimen.base_picked_day_floating_title_offset) ?: 0
    }

    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) {
        // Tab margin is recomputed only when the side pane's visibility actually flips. The picked
        // day title offset is updated on every state change.
        if (newState.isVisible != oldState.isVisible) {
            refreshTabMarginBottom()
        }
        timelineView.getPresentation("PICKED_DAY")?.layoutConfig?.extraInfo
            ?.put(
                "floatingTitleOffset",
                if (sidePaneAccessor.isClose()) getPickedDayFloatingTitleOffset() else 0
            )
        footerLayout?.refreshCloudSyncTipsView()
    }

    /**
     * Scales the picked day title offset with the slide. Example: offset 40 px and slideOffset
     * 0.25 give (1 - 0.25) * 40 = 30 px. This applies only while resumed and only when PICKED_DAY
     * is the current presentation.
     */
    override fun onSidePaneSliding(newState: SidePaneState, slideOffset: Float) {
        timelineView.getPresentation("PICKED_DAY")
            ?.also { presentation ->
                if (isResumed && presentation == timelineView.curPresentation()) {
                    presentation.layoutConfig?.extraInfo
                        ?.put(
                            "floatingTitleOffset",
                            ((1 - slideOffset) * getPickedDayFloatingTitleOffset()).toInt()
                        )
                }
            }
    }

    override fun onBottomMenuHeightChanged(height: Int) {
        // The bottom menu sits above the navigation bar inset when the side pane rules call for
        // it.
        super.onBottomMenuHeightChanged(height)
        bottomMenuBar?.updateMargin(bottom = naviBarBottomInset)
    }

    override fun onClickSelectedTabAgain() {
        // Reselecting this tab scrolls back to the newest content.
        scrollToLatestContent()
    }

    override fun onPictureChanged(changed: Int) {
        super.onPictureChanged(changed)
        // For any change value other than -1, a header left open away from the top is hidden
        // without animation.
        if (changed != -1) {
            if (!timelineView.isInTop) {
                timelineFrameLayout?.hideHeadWithoutAnim()
            }
        }
    }

    override fun onUserOPStatementDialog(op: CTAHelper.CTAUserOp) {
        // The statement choice can change whether the network and questionnaire floating views may
        // show, so both are refreshed.
        networkFloatingView().refreshNetworkFloatingView()
        questionView().refreshQuestionnaireFloatingView()
    }

    override fun onSystemBarChanged(insets: WindowInsetsCompat) {
        bottomMenuBar?.updateMargin(bottom = naviBarBottomInset)
        // Also returns when the frame layout or its params are null, because null is not
        // MarginLayoutParams either.
        if (timelineFrameLayout?.layoutParams !is ViewGroup.MarginLayoutParams) {
            GLog.d(TAG, "onSystemBarChanged timelineView err")
            return
        }
        refreshTabMarginBottom()
        refreshTimelinePadding()
    }

    override fun onEnterSelectionMode() {
        // Without a context the base call is all that runs. Otherwise the toolbar, bottom menu,
        // tab, floating views, padding, carousel and header switch into selection layout.
        super.onEnterSelectionMode()
        context ?: return

        // The "1" entry type is sent only when the timeline view does not already report selection
        // mode; the menu path sends "2" itself.
        if (!timelineView.isSelectionMode) {
            TimelineTrackHelper.trackSendEnterSelectType("1")
        }

        toolbarSetter?.setSelectionMode(true)
        bottomMenuHelper.bindMenuView(bottomMenuBar)
        refreshSwitchView()
        networkFloatingView().refreshNetworkFloatingView()
        questionView().refreshQuestionnaireFloatingView()
        refreshTimelinePadding()
        slotCarouselController?.setSelectionMode(true)
        timelineFrameLayout?.setHeadViewVisibleBySelectionMode(true)
    }

    override fun onExitSelectionMode() {
        // Mirrors onEnterSelectionMode, also rechecks the empty page, and hides the selection
        // menu's group 0.
        super.onExitSelectionMode()
        context ?: return

        toolbarSetter?.setSelectionMode(false)
        refreshSwitchView()
        refreshEmptyPage()
        networkFloatingView().refreshNetworkFloatingView()
        questionView().refreshQuestionnaireFloatingView()
        refreshTimelinePadding()
        slotCarouselController?.setSelectionMode(false)
        timelineFrameLayout?.setHeadViewVisibleBySelectionMode(false)

        selectionMenu?.setGroupVisible(0, false)
    }

    override fun showBottomMenuBar() {
        // Inside a visible side pane the menu sits above the navigation inset, and the mock
        // navigation bar takes the bottom bar color. Otherwise only its bottom margin is reset to
        // 0 here.
        createBottomMenuIfNeed()
        if (isSidePaneEnabled() && sidePaneAccessor.isVisible()) {
            refreshTabMarginBottom()
            bottomMenuBar?.let {
                it.updateMargin(bottom = naviBarBottomInset)
                setMockNaviBarColor(context?.getColor(AppcompatR.color.coui_color_bottom_bar) ?: 0)
                it.show(true)
            }
        } else {
            bottomMenuBar?.updateMargin(bottom = 0)
        }
    }

    override fun hideBottomMenuBar() {
        // Only the side pane case hides the bar here, with animation.
        if (isSidePaneEnabled() && sidePaneAccessor.isVisible()) {
            refreshTabMarginBottom()
            bottomMenuBar?.hide(true)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Returns false when not resumed or on a fast double click, so the item is not consumed.
        // Every other path returns true.
        if (!isResumed) {
            return false
        }
        if (DoubleClickUtils.isFastDoubleClick()) {
            return false
        }

        when (menuItem.itemId) {
            BaseR.id.action_debug_animation_config -> context?.let {
                TimelineDebug.showDebugAnimationConfigDialog(it)
            }
            BaseR.id.action_filter -> {
                // Any of activity, toolbar or toolbar parent missing consumes the click without
                // showing the panel; the toolbar's parent is the anchor.
                val activity = activity ?: return true
                val toolbar = this.toolbar ?: return true
                val anchorView = (toolbar.parent as? View) ?: return true

                personalFilterViewWrapper.showFilterPanel(
                    activity,
                    this@TimelineTabFragment,
                    anchorView,
                    PersonalFilterPanelDataConfig(
                        BaseR.array.filter_types,
                        timelineViewModel.getAllPersonalFilters(),
                        anchorView.height
                    )
                ) { progressChanger: IProgressChanger<Boolean>,
                    convertedElementList: MutableList<DirectionAnimationElement>,
                    dismissOrResume: Boolean ->
                    if (!currentShouldToolbarTint()) return@showFilterPanel
                    if (dismissOrResume) {
                        sidePaneAccessor?.takeIf { !it.sidePaneState.isOpen }?.also {
                            FilterPanelTintExpandElement(activity, it, progressChanger).also { element ->
                                element.register(this)
                                convertedElementList.add(element)
                            }
                        }
                    } else {
                        onCreateTintElementsIfNeedImpl(activity, progressChanger, convertedElementList)
                    }
                }
            }
            BaseR.id.main_tab_settings -> {
                activity?.let {
                    // Action code 13 is run with a settings builder carrying this page's track
                    // name and the current model path.
                    MenuOperationManager.doAction(
                        13,
                        MenuActionGetter.getGoToSetting().builder
                            .setActivity(it)
                            .setTrackCallerEntry(
                                TrackCallerEntry(getTrackPage(), timelineView.timelineViewModel.modelPath)
                            )
                            .build()
                    )
                }
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("setting", "timeline_page")
            }
            BaseR.id.action_search -> {
                // Opens the search activity by route, with a jump source extra.
                Starter.ActivityStarter(
                    context,
                    bundleOf("jump_source" to "2"),
                    PostCard("router://search/search_activity")
                ).start()
            }
            BaseR.id.action_cancel -> timelineViewModel.exitSelectionMode()
            BaseR.id.action_select -> {
                timelineViewModel.enterSelectionMode()
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("select", "timeline_page")
                TimelineTrackHelper.trackSendEnterSelectType("2")
            }
            else -> ToastUtil.showShortToast(menuItem.title)
        }
        // Leaving for settings or search stops carousel playback.
        if (listOf(
                BaseR.id.main_tab_settings,
                BaseR.id.action_search
            ).contains(menuItem.itemId)
        ) {
            slotCarouselController?.stopPlay()
        }
        return true
    }

    override fun formatDateMessage(type: String, timeStamp: Long): String {
        // A zero timestamp yields an empty message. Day-level types format to year-month-day,
        // month types to year-month, year types to year, and any other type yields "".
        if (timeStamp == 0L) {
            return ""
        }
        return when (type) {
            "DAY_M",
            "DAY",
            "PICKED_DAY" ->
                fastScrollerMessageFormater.format(
                    timeStamp,
                    FastScrollerMessageFormater.Formater.YYYY_MM_DD
                )
            "MONTH",
            "PICKED_MONTH" ->
                fastScrollerMessageFormater.format(
                    timeStamp,
                    FastScrollerMessageFormater.Formater.YYYY_MM
                )
            "YEAR",
            "PICKED_YEAR" ->
                fastScrollerMessageFormater.format(
                    timeStamp,
                    FastScrollerMessageFormater.Formater.YYYY
                )
            else -> ""
        }
    }

    /**
     * Reads the track page of the current presentation; assignments are ignored.
     */
    override var trackAlbumPageInfo: String?
        get() = getTrackPageByType(timelineView.curPresentationType())
        set(pageInfo) = Unit

    override fun getTrackExtraMap(menuId: Int): Map<String, String>? {
        // Only share and recycle get extras, and only on PICKED_DAY; other types get an empty map
        // and other menus get null.
        if (menuId == BaseR.id.action_share || menuId == BaseR.id.action_recycle) {
            if (timelineView.curPresentationType() != "PICKED_DAY") {
                GLog.w(TAG, "addPickedLabelAndScore must supportSelection, " +
                    "but now type:" + timelineView.curPresentationType())
                return emptyMap()
            }
            val resultMap = mutableMapOf<String, String>()
            val labelMap: MutableMap<String, Int> = linkedMapOf()
            val scoreMap: MutableMap<String, Int> = linkedMapOf()
            // Counts selected items per view type and per crop value, then joins each map with ':'
            // and '|' separators. Example: view types 2, 2, 5 give the counts {"2": 2, "5": 1}.
            for (path: Path in timelineView.timelineViewModel.getSelectedItems()) {
                labelMap.increaseValue(timelineView.getItemViewType(path.toString()).toString())
                scoreMap.increaseValue(timelineView.getItemCrop(path.toString()))
            }
            resultMap["viewType"] = labelMap.toStringBySplit(":", "|")
            resultMap["crop"] = scoreMap.toStringBySplit(":", "|")
            // Items that are not local media items contribute "" as their path to the label and
            // score tracks.
            val contentPathList = timelineView.timelineViewModel.getSelectedItems().map {
                (it.getObject() as? LocalMediaItem)?.filePath ?: ""
            }
            resultMap["label"] = SeniorPickedTrackManager.getLabelTrack(contentPathList)
            resultMap["score"] = SeniorPickedTrackManager.getScoreTrack(contentPathList)
            return resultMap
        }
        return null
    }

    fun refreshCurrentPresentation(curType: String) {
        // Refreshes only when the reloaded type is the one on screen, so background reloads of
        // other presentations do not touch the UI.
        if (curType == timelineView.curPresentationType()) {
            refreshEmptyPage()
            networkFloatingView().refreshNetworkFloatingView()
            questionView().refreshQuestionnaireFloatingView()
            personalFilterViewWrapper.cancelUnnecessaryAnimation()
            checkToolbarTint(timelineView.scrollPositionExtend(), true, false)
        }
    }

    fun refreshSwitchView() {
        // Hides the tab when senior picked is off or the date message shows. Otherwise it inflates
        // and configures the tab once, then sets visibility and bottom margin on every call.
        activity ?: return
        GLog.i(TAG, 3) {
            "[refreshSwitchView] isSeniorPickedShow = $isSeniorPickedShow" +
                " , isSeniorPickedSupported = ${isSeniorPickedSupported()}" +
                " ,  isSelectionMode = ${timelineView.isSelectionMode}" +
                " ,  isFastScrollerMessageVisible = ${isFastScrollerMessageShowing()}"
        }
        if (!isSeniorPickedShow || isFastScrollerMessageShowing()) {
            floatingTabView?.visibility = View.GONE
            return
        }

        // The stub is looked up and inflated only on the first call, which also sets four tab
        // items, the initial selection and the listener.
        if (isSeniorPickedSupported() && switchViewStub == null) {
            switchViewStub = view?.findViewById(R.id.switch_view_stub)
            floatingTabView = switchViewStub?.inflate() as? FloatingTabView
            floatingTabView?.setTabData(
                arrayListOf(
                    FloatingTabView.TabItem(
                        TimelineTabConfig.TabSwitchType.TAB_PICKED_YEAR.ordinal,
                        resources.getString(BaseR.string.main_timeline_tab_button_year)
                    ),
                    FloatingTabView.TabItem(
                        TimelineTabConfig.TabSwitchType.TAB_PICKED_MONTH.ordinal,
                        resources.getString(BaseR.string.main_timeline_tab_button_month)
                    ),
                    FloatingTabView.TabItem(
                        TimelineTabConfig.TabSwitchType.TAB_PICKED_DAY.ordinal,
                        resources.getString(BaseR.string.main_timeline_tab_button_day)
                    ),
                    FloatingTabView.TabItem(
                        TimelineTabConfig.TabSwitchType.TAB_MY_PHOTO.ordinal,
                        resources.getString(BaseR.string.main_timeline_tab_button_my_photo)
                    )
                )
            )
            // The start selection follows the default presentation type, which maps to the
            // my-photo tab.
            floatingTabView?.setSelectedIndex(getTabIndexByPresentationType(getDefaultPresentationType()))
            floatingTabView?.setOnTabSelectedListener(object : FloatingTabView.OnTabSelectedListener {
                // The switch itself (reachability, scroll stop, animation) is FloatingTabSelectedListener's.
                private val tabSwitcher = FloatingTabSelectedListener(this@TimelineTabFragment)

                override fun onTabSelected(index: Int, trigger: Boolean): Boolean {
                    // 跳转之前需要把selectionMode清理掉
                    if (timelineView.timelineViewModel.isSelectionMode.value == true) {
                        timelineView.timelineViewModel.exitSelectionMode()
                    }
                    return tabSwitcher.onTabSelected(index, trigger)
                }

                override fun onClickSelectedTabAgain() = tabSwitcher.onClickSelectedTabAgain()
            })
            // This first visibility is overwritten a few lines below, where selection mode is also
            // checked.
            floatingTabView?.visibility =
                if (isSeniorPickedSupported() && !isFastScrollerMessageShowing()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // The new tab changes bottom space, so the floating views and timeline padding are
            // recomputed right after inflation.
            networkFloatingView().refreshNetworkFloatingView()
            questionView().refreshQuestionnaireFloatingView()
            refreshTimelinePadding()
        }
        floatingTabView?.visibility =
            if (!timelineView.isSelectionMode &&
                isSeniorPickedShow &&
                !isFastScrollerMessageShowing()
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Example: side pane visible, not in selection, no virtual key and bottom navigation
        // height 0 give the floating tab margin plus an inset of 0. With the side pane hidden, the
        // margin is the bottom navigation menu height plus an inset of 0.
        floatingTabView?.let { tabView ->
            val marginBottom = if (sidePaneAccessor.isVisible() && !timelineView.isSelectionMode) {
                if (!hasVirtualKey() && bottomNaviBarHeight() == 0) {
                    resources.getDimensionPixelSize(BaseR.dimen.main_floating_tab_view_margin_bottom)
                } else {
                    0
                }
            } else {
                resources.getDimensionPixelSize(BaseR.dimen.common_bottom_navigation_menu_height)
            }
            tabView.updateMargin(bottom = naviBarBottomInset + marginBottom)
        }
    }

    fun refreshTabMarginBottom() {
        // Outside selection mode with a visible side pane the frame layout reaches the bottom.
        // Otherwise it leaves room for the bottom navigation menu.
        timelineFrameLayout?.updateMargin(
            bottom = if (!timelineView.isSelectionMode && sidePaneAccessor.isVisible()) {
                0
            } else {
                resources.getDimensionPixelSize(BaseR.dimen.common_bottom_navigation_menu_height)
            }
        )
        GLog.d(TAG, "refreshTabMarginBottom  ${sidePaneAccessor?.sidePaneState}")
    }

    /**
     * Refreshes the toolbar rect and the paddings of the timeline presentations.
     */
    fun refreshTimelinePadding() {
        // All values come from dimensions plus the status bar height; the toolbar rect spans from
        // below the status bar to the toolbar's minimum height.
        activity ?: return
        val timelineView = this.timelineView
        val toolbarPaddingTop = timelineView.resources.getDimensionPixelSize(BaseR.dimen.common_toolbar_padding_top)
        val toolbarTopPadding = statusBarHeight() + toolbarPaddingTop
        val marginExtend =
            timelineView.resources.getDimensionPixelSize(AppcompatR.dimen.toolbar_min_height) - toolbarPaddingTop
        // Example: status bar 100, toolbar top padding 20, minimum height 150 give top 120,
        // extension 130 and bottom 250. Picked month, picked year and the my-photo types then
        // start at 250 plus the tab top margin.
        val toolbarBottomPadding = marginExtend + toolbarTopPadding
        val pickedDayToolbarRect = Rect(
            timelineView.left,
            toolbarTopPadding,
            timelineView.right,
            toolbarBottomPadding
        )
        // Pickeddays tab is visible
        val pickedTabHeight =
            if (isSeniorPickedShow) {
                timelineView.resources.getDimensionPixelSize(BaseR.dimen.main_timeline_tab_button_height)
            } else {
                0
            }
        // Picked day starts at 0 because it is given its own toolbar rect instead of a top offset.
        val pickedDayTopPadding = 0
        val pickedDayToolbarPadding = timelineView.resources.getDimensionPixelSize(
            BaseR.dimen.main_timeline_view_picked_day_padding_bottom
        )
        val pickedDayBottomPadding =
            if (isFloatingTabShown()) (pickedDayToolbarPadding + pickedTabHeight) else pickedDayToolbarPadding
        val pickedMonthTopPadding =
            pickedDayToolbarRect.bottom + getTabMarginTop()
        val pickedMonthPaddingBottom =
            timelineView.resources.getDimensionPixelSize(BaseR.dimen.main_timeline_view_picked_month_padding_bottom)
        val pickedYearMonthGapHeight = timelineView.context.resources.getDimensionPixelSize(
            BaseR.dimen.base_timeline_layout_picked_year_month_gap
        )
        // Picked month reserves the year-month gap in addition to its own bottom padding.
        val pickedMonthBottomPadding = pickedYearMonthGapHeight + pickedMonthPaddingBottom
        val pickedYearTopPadding =
            pickedDayToolbarRect.bottom + getTabMarginTop()
        val pickedYearBottomPadding = timelineView.resources.getDimensionPixelSize(
            BaseR.dimen.main_timeline_view_picked_year_padding_bottom
        )
        val timelineTopPadding = pickedDayToolbarRect.bottom + getTabMarginTop()
        val timelineBottomPadding = pickedTabHeight

        GLog.d(logTag, "refreshTimelineViewPadding, " +
            "pickedDayTopPadding=$pickedDayTopPadding, " +
            "pickedDayBottomPadding=$pickedDayBottomPadding, " +
            "timelineTopPadding=$timelineTopPadding, " +
            "timelineBottomPadding=$timelineBottomPadding")

        timelineView.setPresentationToolbarRect("PICKED_DAY", pickedDayToolbarRect)
        timelineView.setPresentationPadding(
            "PICKED_DAY",
            pickedDayTopPadding,
            pickedDayBottomPadding
        )
        timelineView.setPresentationPadding(
            "PICKED_YEAR",
            pickedYearTopPadding,
            pickedYearBottomPadding
        )
        timelineView.setPresentationPadding(
            "PICKED_MONTH",
            pickedMonthTopPadding,
            pickedMonthBottomPadding
        )
        timelineView.setPresentationPadding(
            "YEAR",
            timelineTopPadding,
            timelineBottomPadding
        )
        timelineView.setPresentationPadding(
            "MONTH",
            timelineTopPadding,
            timelineBottomPadding
        )
        timelineView.setPresentationPadding(
            "DAY",
            timelineTopPadding,
            timelineBottomPadding
        )
        timelineView.setPresentationPadding(
            "DAY_M",
            timelineTopPadding,
            timelineBottomPadding
        )
        // The frame layout receives the same top and bottom as the my-photo presentations.
        timelineFrameLayout?.setPadding(
            timelineTopPadding,
            timelineBottomPadding
        )
    }

    fun isFastScrollerMessageShowing(): Boolean {
        // False when no fast scroller exists.
        return fastScroller?.isMessageVisible() ?: false
    }

    override fun getDefaultPresentationType(): String {
        return "DAY"
    }

    fun getPickedPresentationTypes(): Array<String> {
        return pickedTypesHolder.value
    }

    fun isFloatingTabShown(): Boolean {
        // True only when the tab is inflated and visible.
        return floatingTabView?.visibility == View.VISIBLE
    }

    fun isEmptyViewShown(): Boolean {
        return emptyView?.visibility == View.VISIBLE
    }

    fun isCurrentInPickedPresentation(): Boolean {
        // Guards against calls made before the timeline view exists, such as from menu or tint
        // code.
        if (!isTimelineViewInit) {
            return false
        }
        return getPickedPresentationTypes().contains(timelineView.curPresentation().type)
    }

    internal fun isLastInPickedPresentation(): Boolean {
        // Unlike the method above, this one does not check that the timeline view is initialized.
        return getPickedPresentationTypes().contains(timelineView.lastPresentation().type)
    }

    override fun onDataReloadFinish(type: String) {
        super.onDataReloadFinish(type)
        // Posted to the UI dispatcher in lifecycleScope, so the refresh runs on the main thread
        // and is dropped after destroy.
        lifecycleScope.launch(Dispatchers.UI) { refreshCurrentPresentation(type) }
    }

    override fun onSpecialCountChange(type: String, bundle: Bundle) {
        GLog.d(TAG, "onSpecialCountChange. type=$type, bundle=$bundle")
        // Special counts update only the my-photo header.
        if (type !in getPickedPresentationTypes()) {
            timelineFrameLayout?.updateSpecialCount(bundle)
        }
    }

    override fun onTotalCountChanged(type: String, count: Int) {
        GTrace.traceBegin("onTotalCountChanged")
        val currentPType = timelineView.curPresentationType()
        GLog.d(
            logTag,
            "onTotalCountChanged, type=$type, currentPresentationType=$currentPType, totalCount=$count"
        )
        // The tab is enabled when the type has items. A filtered my-photo type with no items stays
        // enabled only if PICKED_DAY has items. Example: MONTH filtered to 0 with PICKED_DAY at 40
        // leaves the my-photo tab enabled.
        floatingTabView?.setTabItemEnabled(
            getTabIndexByPresentationType(type),
            if ((timelineView.getPresentation(type)?.totalCount ?: 0) != 0) {
                true
            } else if (type in getMyPhotoTypes() &&
                isPersonalFiltered(type)
            ) {
                (timelineView.getPresentation("PICKED_DAY")?.totalCount ?: 0) != 0
            } else {
                false
            }
        )
        refreshCurrentPresentation(type)
        timelineView.invalidate()

        // When picked day becomes empty, the empty page check waits one switch duration.
        if (currentPType == "PICKED_DAY" && count == 0) {
            timelineView.postDelayed({ refreshEmptyPage() }, getSwitchDuration())
        }
        GTrace.traceEnd()
    }

    override fun dump(prefix: String, fd: FileDescriptor?, writer: PrintWriter, args: Array<out String>?) {
        super.dump(prefix, fd, writer, args)
        // The timeline view's state is appended to the base dump.
        timelineView.dump(writer)
    }

    override fun onToolbarFadeSwitch() {
        refreshToolbarTint()
    }

    override fun onCreateAdditionalTintElementsIfNeed(
        context: Context,
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>,
        isExpand: Boolean
    ) {
        // No extra tint elements are created while the toolbar switcher animates.
        if (toolbarSwitcher?.isAnimating == true) return
        super.onCreateAdditionalTintElementsIfNeed(
            context,
            changer,
            elementList,
            isExpand
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        // When not resumed, the menu is left as the base call built it.
        if (!isResumed) {
            return
        }
        menu.clear()

        toolbarSetter?.setDividerVisible(false)
        // Selection mode shows only the cancel button, and its click is routed back through
        // onOptionsItemSelected.
        if (timelineView.isSelectionMode) {
            setDisplayHomeAsUpEnabled(false)
            menuInflater.inflate(BaseR.menu.base_opt_album_button_cancel, menu)
            val cancelMenuItem = menu.findItem(BaseR.id.action_cancel)
            cancelMenuItem?.let { item ->
                cancelButton = item.actionView as? MenuButton
                cancelButton?.setOnClickListener { onOptionsItemSelected(item) }
            }
            selectionMenu = menu
        } else {
            menuInflater.inflate(BaseR.menu.main_timeline_menu, menu)
            searchMenuItem = menu.findItem(BaseR.id.action_search)
            filterMenuItem = menu.findItem(BaseR.id.action_filter)
            filterMenuItem?.let {
                it.icon = mutateDrawable(BaseR.drawable.main_ic_filter_unselect_dark, context)
            }
            searchMenuItem?.icon = mutateDrawable(BaseR.drawable.base_menu_ic_search, context)
            // Exactly one of search and filter shows: search in picked presentations, filter in
            // my-photo ones.
            searchMenuItem?.isVisible = isCurrentInPickedPresentation()
            filterMenuItem?.isVisible = !isCurrentInPickedPresentation()
            selectMenuItem = menu.findItem(BaseR.id.action_select)
            refreshSelectMenuItem()
            (searchIconController as? SearchIconController)?.bindSearchIcon(searchMenuItem)
            (filterIconController as? FilterIconController)?.run {
                bindFilterIcon(filterMenuItem)
                isHighLightDrawable = false
            }
            // The debug animation item follows a debug flag.
            menu.findItem(BaseR.id.action_debug_animation_config).isVisible = TimelineUtils.DEBUG_ANIMATION_CONFIG
        }
        // Runs after both branches so toolbar colors match the new menu.
        refreshToolbarTint()
        checkToolbarTint(timelineView.scrollPositionExtend(), true, false)
    }

    fun bindToolbarElements(toolbar: COUIToolbar, searchLayout: View) {
        // Each call builds a new switcher and controllers and replaces the stored ones. Nothing
        // happens without a context, which is why refreshToolbarTint retries while the switcher is
        // null.
        context?.apply {
            val switcher = TabToolbarSwitcher(
                SearchBarController(searchLayout),
                SearchIconController(this),
                FilterIconController(this) { isPersonalFiltered() }
            )
            (switcher.searchIconController as? SearchIconController)?.run {
                bindToolbar(toolbar)
                bindSearchIcon(searchMenuItem)
                bindNeedTitleCallBack { shouldShowTitleInToolbar() }
                this@TimelineTabFragment.searchIconController = this
            }

            (switcher.filterIconController as? FilterIconController)?.run {
                bindToolbar(toolbar)
                bindFilterIcon(filterMenuItem)
                this@TimelineTabFragment.filterIconController = this
            }
            toolbarSwitcher = switcher
        }
    }

    internal fun shouldShowTitleInToolbar(): Boolean {
        // The toolbar title shows only for the picked empty view in multi-window mode or below a
        // height threshold.
        return isCurrentInPickedPresentation() && isEmptyViewShown() &&
            (currentAppUiConfig.isInMultiWindow.current ||
                currentAppUiConfig.windowHeight.current < resources.getDimensionPixelSize(
                    BaseR.dimen.main_timeline_senior_picked_empty_page_small_title_threshold_height
                ))
    }

    internal fun switchToolbarElement() {
        // Picked presentations use the search icon and my-photo ones the search bar. This only
        // happens once the tab has been inflated.
        if (floatingTabView != null) {
            val element = if (isCurrentInPickedPresentation()) {
                TabToolbarSwitcher.ToolbarElement.SEARCH_ICON
            } else {
                TabToolbarSwitcher.ToolbarElement.SEARCH_BAR
            }
            val shouldTint = currentShouldToolbarTint()
            toolbarSwitcher?.switchToolbarElement(element, false, shouldTint)
        }
    }

    private fun refreshToolbar() {
        // Requests the options menu and rebinds the toolbar so it reflects the current selection
        // mode.
        setHasOptionsMenu(true)
        toolbarSetter?.rebindActivity()
        toolbarSetter?.setSelectionMode(timelineView.isSelectionMode)
    }

    internal var selectMenuItem: MenuItem? = null

    internal fun refreshSelectMenuItem() {
        // The item shows when the current presentation supports selection, and is enabled unless
        // the empty page is up.
        val enterable = timelineView.curPresentation().supportSelection()
        val hasContent = timelineFrameLayout?.isTimelineEmptyPage != true
        // Skips the update when nothing changed. The write is posted because it runs during
        // layout-driven refreshes.
        if (selectMenuItem?.isVisible == enterable && selectMenuItem?.isEnabled == hasContent) {
            return
        }
        timelineView.post { selectMenuItem?.apply {
            isVisible = enterable
            isEnabled = hasContent
        } }
    }

    fun refreshEmptyPage() {
        // Example: on PICKED_DAY with 0 items and DAY with 120, the tab moves to my photo and the
        // empty page is hidden; with DAY also at 0 it is shown.
        val isFontEmpty = timelineFrameLayout?.isTimelineEmptyPage
        if (isCurPresentationDataEmpty()) {
            floatingTabView?.setSelectedIndex(TimelineTabConfig.TabSwitchType.TAB_MY_PHOTO.ordinal, true)
            if ((timelineView.getPresentation(fallbackPresentationType)?.totalCount ?: 0) == 0) {
                showEmptyPageView()
            } else {
                hideEmptyPageView()
            }
        } else {
            hideEmptyPageView()
        }
        val currentFontEmpty = timelineFrameLayout?.isTimelineEmptyPage
        // Sync state is re-pushed only when the empty state flipped, since the header, empty view
        // and footer change which one can show it.
        if (currentFontEmpty != isFontEmpty) {
            refreshCloudSyncState()
        }

        refreshSelectMenuItem()
    }

    internal fun refreshCloudSyncState() {
        // A refresh is requested only if at least one of the three views can currently display
        // sync info.
        if (headerLayout?.canApplySyncStateInfo() == true ||
            emptyView?.canApplySyncStateInfo() == true ||
            footerLayout?.canApplySyncStateInfo() == true
        ) {
            cloudSyncStateHelper()?.sendForceRefreshMsg(syncStateChangeListener)
        }
    }

    fun switchOrder(isPositiveOrder: Boolean) {
        // Order switching affects only the my-photo header, so picked presentations skip it.
        if (isCurrentInPickedPresentation()) {
            GLog.d(TAG, "switchOrder. Picked presentation no need header skip.")
            return
        }
        timelineFrameLayout?.switchOrder(isPositiveOrder)
        refreshCloudSyncState()
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        when {
            // A change in window width, height or screen mode rebuilds an existing carousel
            // controller (none is created if none existed). It also hides the header and refreshes
            // the floating views, tab and tint.
            uiConfig.windowWidth.isChanged() ||
                uiConfig.windowHeight.isChanged() ||
                uiConfig.screenMode.isChanged() -> {
                slotCarouselController?.let { controller ->
                    controller.release()
                    slotCarouselView?.let {
                        slotCarouselController = SlotCarouselController(timelineView, timelineViewModel, it)
                    }
                }
                timelineFrameLayout?.hideHeadWithoutAnim(true)
                networkFloatingView().refreshNetworkFloatingView()
                emptyView?.post { emptyView?.checkStatus() }
                refreshSwitchView()
                checkToolbarTint(timelineView.scrollPositionExtend(), true, false)
            }
        }
        super.onAppUiStateChanged(uiConfig)
        // Padding is recomputed for a height-only change that the base did not treat as a UI
        // config change, and only when senior picked is supported.
        if (!isUiConfigChanged(uiConfig) &&
            uiConfig.windowHeight.isChanged() &&
            isSeniorPickedSupported() &&
            context != null
        ) {
            GTrace.trace("updatePresentationsWhenHeightChanged") { refreshTimelinePadding() }
        }
        headerLayout?.onAppUiStateChanged(uiConfig)
        footerLayout?.onAppUiStateChanged(uiConfig)
    }

    override fun getSelectedViewTypes(path: String): String {
        // Builds a one-entry count map so a single item uses the same format as the multi-item
        // track extras.
        val type2CountMap: MutableMap<String, Int> = linkedMapOf()
        type2CountMap.increaseValue(timelineView.getItemViewType(path).toString())
        return type2CountMap.toStringBySplit(":", "|")
    }

    override fun getSelectedCrops(path: String): String {
        val type2CountMap: MutableMap<String, Int> = linkedMapOf()
        type2CountMap.increaseValue(timelineView.getItemCrop(path))
        return type2CountMap.toStringBySplit(":", "|")
    }

    override fun onPermissionDialogOKClick() {
        // After the permission OK, the questionnaire view may be allowed to show.
        super.onPermissionDialogOKClick()
        questionView().refreshQuestionnaireFloatingView()
    }

    internal fun rebuildSlotCarousel() {
        // The old controller is released first. A new one is created only while a picked
        // presentation is current and the carousel view exists.
        slotCarouselController?.release()
        slotCarouselController = null
        if (getPickedPresentationTypes().contains(timelineView.curPresentationType())) {
            slotCarouselController =
                slotCarouselView?.let {
                    SlotCarouselController(timelineView, timelineViewModel, it)
                }
        }
    }

    fun getSwitchDuration(): Long {
        return switchDurationHolder.value
    }

    internal fun getNetworkSupportedList(): Array<String> {
        return networkSupportedListHolder.value
    }

    internal fun getMyPhotoTypes(): Array<String> {
        return myPhotoTypesHolder.value
    }

    /**
     * Returns -1 when the frame layout is missing or holds no full-screen fast scroller.
     */
    internal fun findScrollerViewIndex(): Int {
        timelineFrameLayout?.let { layout ->
            for (index in 0 until layout.childCount) {
                if (layout.getChildAt(index) is FullScreenFastScroller) {
                    return index
                }
            }
        }
        return -1
    }

    internal fun getFloatingTipsViewMarginBottomHeight(): Int {
        // Middle and large screens use the floating margin plus the navigation inset; others use a
        // larger margin when the tab shows. Without virtual keys the navigation bar height is then
        // subtracted.
        val marginBottom = if (context?.let { ScreenUtils.isMiddleAndLargeScreen(it) } == true) {
            resources.getDimensionPixelSize(BaseR.dimen.main_floating_layout_margin_bottom_height) +
                naviBarBottomInset
        } else if (isFloatingTabShown()) {
            resources.getDimensionPixelSize(BaseR.dimen.main_floating_network_layout_larger_margin_bottom_timeline)
        } else {
            resources.getDimensionPixelSize(BaseR.dimen.main_floating_network_layout_margin_bottom_timeline)
        }
        return if (!hasVirtualKey()) marginBottom - naviBarHeight() else marginBottom
    }

    /**
     * Any tab id other than the three picked ones, my photo included, maps to
     * fallbackPresentationType.
     */
    internal fun getPresentationTypeByTabId(tabId: Int): String {
        return when (tabId) {
            TimelineTabConfig.TabSwitchType.TAB_PICKED_YEAR.ordinal -> "PICKED_YEAR"
            TimelineTabConfig.TabSwitchType.TAB_PICKED_MONTH.ordinal -> "PICKED_MONTH"
            TimelineTabConfig.TabSwitchType.TAB_PICKED_DAY.ordinal -> "PICKED_DAY"
            else -> fallbackPresentationType
        }
    }

    /**
     * Inverse of the method above for picked types. Every other type maps to the my-photo tab, so
     * a round trip from my photo gives the fallback type.
     */
    fun getTabIndexByPresentationType(presentationType: String): Int {
        return when (presentationType) {
            "PICKED_YEAR" -> TimelineTabConfig.TabSwitchType.TAB_PICKED_YEAR.ordinal
            "PICKED_MONTH" -> TimelineTabConfig.TabSwitchType.TAB_PICKED_MONTH.ordinal
            "PICKED_DAY" -> TimelineTabConfig.TabSwitchType.TAB_PICKED_DAY.ordinal
            else -> TimelineTabConfig.TabSwitchType.TAB_MY_PHOTO.ordinal
        }
    }

    fun getTabMarginTop(): Int {
        return tabMarginTopHolder.value
    }

    fun getTrackPageByType(type: String): String {
        return when (type) {
            "PICKED_DAY" -> "picked_day_page"
            "PICKED_MONTH" -> "picked_month_page"
            "PICKED_YEAR" -> "picked_year_page"
            else -> "timeline_page"
        }
    }

    /**
     * Record page display to trace exposure when user exit page.
     */
    class PickedPageTracker {
        /**
         * Zero until the first startPage or clear, and reportPage skips reporting while it is
         * zero.
         */
        var startTime = 0L
        var fromPhotoPage: Boolean = false
        /**
         * Insertion-ordered set, so an index seen again is counted once.
         */
        val visibleItemIndexes: MutableSet<Int> = linkedSetOf()
        var currentPageType = ""
        var previousPageType = ""

        /** The tracked page type; a presentation switch (SwitchCallback) moves it to the new type's page. */
        var page: String
            get() = currentPageType
            set(value) {
                currentPageType = value
            }

        /** Drops what was counted so far: the exposure set empties and the duration restarts now. */
        fun clear() {
            visibleItemIndexes.clear()
            startTime = System.currentTimeMillis()
        }

        fun startPage(pageType: String) {
            // Starts a fresh count and timer for the given page. A pending photo-page flag makes
            // the previous page "photo_page" and is consumed.
            currentPageType = pageType
            visibleItemIndexes.clear()
            startTime = System.currentTimeMillis()

            if (fromPhotoPage) {
                fromPhotoPage = false
                previousPageType = "photo_page"
            }
        }

        fun reportPage() {
            // Skips pages that were never started or were already reported. Example: started at
            // 1000 ms and reported at 6000 ms with 12 indexes gives duration 5000 and count 12.
            if (startTime == 0L || currentPageType.isEmpty()) {
                return
            }
            TimelineTrackHelper.trackPickedPage(
                currentPageType,
                previousPageType,
                System.currentTimeMillis() - startTime,
                visibleItemIndexes.size
            )
            // The reported page becomes the previous page and the current one is cleared, so a
            // second report before startPage does nothing.
            previousPageType = currentPageType
            currentPageType = ""
        }
    }

    override fun onVisibleChanged(
        type: String,
        nodeRange: IntRange,
        blockRange: IntRange,
        itemRange: IntRange
    ) {
        // Only ranges of the presentation on screen are counted, so background presentations do
        // not inflate the exposure count.
        if (type == timelineView.curPresentationType()) {
            for (itemIndex in itemRange) {
                pickedPageTracker.visibleItemIndexes.add(itemIndex)
            }
        }
    }

    /**
     * Groups the type names per zoom scope; the lists are mutable so onCreatePresentations can
     * refill them in place.
     */
    data class ZoomPresentationScope(
        val myPhotoZoomList: MutableList<String> = mutableListOf(),
        val pickedPhotoZoomList: MutableList<String> = mutableListOf(),
        val selectionMyPhotoZoomList: MutableList<String> = mutableListOf()
    ) {
        fun clearAll() {
            myPhotoZoomList.clear()
            pickedPhotoZoomList.clear()
            selectionMyPhotoZoomList.clear()
        }
    }

    companion object {
        /**
         * Log tag used throughout the fragment.
         */
        private const val TAG = "TimelineTabFragment"
    }
}
