/*
 * Shows media grouped into time nodes on a TimelineView backed by a TimelineViewModel, and adds
 * selection mode, a bottom action menu, a fast scroller, drag-and-drop sharing, toolbar tinting
 * and navigation to the photo page and the map page. onCreate builds the sliding windows and
 * initializes the view model before any view exists; doViewCreated then sets up the view, observes
 * the view model's LiveData and binds the side pane. Selection state is owned by the view model,
 * whose isSelectionMode LiveData drives onEnterSelectionMode and onExitSelectionMode, which update
 * the view, toolbar title, bottom bar and share controller together. Subclasses supply the view
 * model, sliding windows, presentations and fast scroller id, and must return as many
 * presentations as there are windows. Indices exchanged with the photo page go through
 * toTimelineIndex because a presentation may lay its items out in reverse.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.sidepane.ISidePaneListener
import com.oplus.gallery.basebiz.sidepane.getSlideWidth
import com.oplus.gallery.basebiz.sidepane.isOpen
import com.oplus.gallery.basebiz.sidepane.isSupportSidePane
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.findFullScreenContainerId
import com.oplus.gallery.basebiz.uikit.controller.TintTopTranslucentElement
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintExpandElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintBackElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintFilterElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintMenuButtonDrawableElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintMenuButtonTextElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintStatusElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintSubtitleElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintTitleElement
import com.oplus.gallery.basebiz.uikit.fragment.ISelectionModeCallback
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.controller.PersonalFilterViewWrapper
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisToolsHelper
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.helper.TimelineTrackHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.location.set.MapLocationAlbum
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.onetouchshare.OneTouchShareController
import com.oplus.gallery.business_lib.synergy.SynergyTouchInterceptor
import com.oplus.gallery.business_lib.timeline.layout.OnElementClickListener
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.ui.IPicturePositionController
import com.oplus.gallery.business_lib.util.FastScrollerMessageFormater
import com.oplus.aiunit.vision.SidePaneBinder
import com.oplus.gallery.business_lib.util.draganddrop.DragData
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.util.draganddrop.DragOptions
import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper
import com.oplus.gallery.business_lib.util.draganddrop.listener.OnDragEventListener
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.ui.systembar.toolbar.TintDrawableAnimationElement
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.BuildConfig
import com.oplus.gallery.framework.abilities.data.IDataAbility
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem
import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller
import com.oplus.gallery.standard_lib.ui.toolbar.actionview.MenuButton
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Abstract timeline fragment that acts as the click, long-click, selection, drag, side pane and
 * photo-position listener for its own TimelineView and view model, so most callbacks below are
 * invoked by those collaborators rather than by subclasses.
 */
abstract class BaseTimeNodeFragment
    : TemplateFragment(),
    OnElementClickListener,
    OnSelectionListener<Path>,
    OnDragEventListener,
    IPicturePositionController,
    TimelineView.OnItemLongClickListener,
    ISidePaneListener,
    ISelectionModeCallback {

    // Bound from the subclass-provided id in initFastScroller; it stays null when the layout has
    // no such view, so every user null-checks it.
    var fastScroller: FullScreenFastScroller? = null

    // Raw screen Y of the previous fast scroller touch event; each ACTION_MOVE scrolls by the
    // delta from this value and then overwrites it.
    private var lastTouchRawY = 0f

    // Filled from the "gallery-id-list" argument in onCreate and null when the argument is absent.
    var galleryIdList: String? = null

    // Created in onCreate; callbacks that can arrive before or after that point guard with
    // isInitialized.
    @Suppress("LateinitUsage")
    lateinit var bottomMenuHelper: BottomMenuHelper

    // Tri-state cache: null means not yet computed; filled either by the background job in
    // doViewCreated or synchronously by isNeedShowCreateMenuFlag, whichever runs first.
    private var needShowCreateMenu: Boolean? = null

    // Drag animations are skipped whenever this is null; every use also requires
    // supportDragAnimation.
    internal var dragAnimationHelper: DragAnimationHelper? = null

    // Reset to false in onDragStart and set to true in onDrop, so onDragEnd can tell whether the
    // drop landed on this page.
    private var dropHandled = false

    // Exists only during selection mode; created in enableOneTouchShare and disabled and cleared
    // when selection ends or the photo page opens.
    private var oneTouchShareController: OneTouchShareController? = null

    // Toolbar views and menu items that get tint elements; onCreateOptionsMenu resets the menu
    // item and cancel button references to null so that a menu rebuilt by a subclass starts from a
    // clean state.
    var topTranslucentView: View? = null
    var createMemoryMenuItem: MenuItem? = null
    var searchMenuItem: MenuItem? = null
    var cancelButton: MenuButton? = null
    var personalFilterPanelView: PersonalFilterPanelView? = null

    // Assigned in initView; code that may run before the view exists checks isTimelineViewInit
    // first.
    @Suppress("LateinitUsage")
    lateinit var timelineView: TimelineView

    // Assigning a new item sets its visibility from isSupportedPersonalFilter; assigning the same
    // item again is a no-op, and null is stored without touching any item.
    var filterMenuItem: MenuItem? = null
        set(value) {
            if (field == value) return
            field = value
            value?.isVisible = isSupportedPersonalFilter()
        }

    // Prefixed with the concrete subclass's simple name so log lines from different timeline pages
    // can be told apart.
    val logTag: String = "TIMELINE." + javaClass.simpleName
    // onResume shows or hides both the status bar and the navigation bar according to this flag.
    protected var statusBarVisible = true
    // Created on first access through the subclass factory; onCreate touches it first, so
    // onCreateViewModel must not depend on views.
    val timelineViewModel: TimelineViewModel by lazy {
        onCreateViewModel()
    }
    val fastScrollerMessageFormater: FastScrollerMessageFormater by lazy {
        FastScrollerMessageFormater()
    }

    // The same key is registered with the main DM in onCreate, put into the photo page bundle as
    // "position_controller" and unregistered in onDestroy.
    val positionControllerKey: String = hashCode().toString()
    // isTimelinePage compares against this value, so subclasses that override it lose the
    // timeline-only tracking calls.
    override var trackAlbumPageInfo: String? = "timeline_page"

    // On an order change it relayouts after POST_LAYOUT_DELAY ms and snaps to the newest content;
    // it is kept in a field so onDestroy can remove it, because it is observed with the fragment
    // rather than the view lifecycle owner.
    internal val positiveOrderObserver = Observer<Boolean> {
        timelineView.postLayoutDelay(POST_LAYOUT_DELAY)
        scrollToLatestContent()
    }

    // onResume installs the synergy touch interceptor only while this is true; onPause always
    // removes it.
    open var supportSynergy: Boolean = true

    open fun isSupportViewRevertLayoutDirection(): Boolean = true
    open fun isSupportRevertOrder(): Boolean = true
    open fun isSelectedMulti(): Boolean = true

    // The interceptor's callback returns the view model's current selection at the moment it is
    // asked.
    private val synergyTouchInterceptor by lazy {
        SynergyTouchInterceptor { _, _ -> timelineViewModel.getSelectedItems() }
    }

    // One lazily created instance, so the listener added in initView is the same one removed in
    // onDestroy.
    internal val elementAnimationListener by lazy { ElementAnimationListenerImpl(this) }

    // The view model is passed as a supplier lambda, so the wrapper does not force the lazy view
    // model at construction; each filter menu update schedules a delayed relayout.
    open val personalFilterViewWrapper: PersonalFilterViewWrapper by lazy {
        object : PersonalFilterViewWrapper({ timelineViewModel }) {
            override fun onUpdateFilterMenuItem() {
                timelineView.postLayoutDelay(POST_LAYOUT_DELAY)
            }
        }
    }

    /**
     * 计算拖拽选中项在屏幕中的区域，不在动画父布局可见范围内的项返回空区域
     */
    val itemRectProvider: (context: Context, indexList: List<Int>) -> List<Rect> = { context, indexList ->
        // 侧边栏展开且非 RTL 时，需要加上侧边栏的宽度偏移
        val isSidePaneOffset = !ResourceUtils.isRTL(context) && sidePaneAccessor.isOpen()
        indexList.map { selectedIndex ->
            Rect().also { dropAreaRect ->
                timelineView.curPresentation().layouter.rectOfVisibleItem(selectedIndex, dropAreaRect, true)
                // In LTR with the side pane open, each rect is shifted right by the pane's slide
                // width and keeps its width, e.g. a rect spanning 100..300 with a slide width of
                // 360 becomes 460..660.
                dropAreaRect.takeIf { isSidePaneOffset }?.let { rect ->
                    val width = rect.width()
                    rect.offsetTo(rect.left + getSlideWidth(sidePaneAccessor), rect.top)
                    rect.right = rect.left + width
                }
                // An item whose rect lies entirely above or below the animation view's global
                // visible area gets an empty rect, e.g. a visible area of 200..1800 and an item
                // top of 1900 give (0, 0, 0, 0).
                dragAnimationHelper?.animationView?.let { animationViewParent ->
                    val visibleRect = Rect()
                    animationViewParent.getGlobalVisibleRect(visibleRect)
                    if (dropAreaRect.bottom < visibleRect.top || dropAreaRect.top > visibleRect.bottom) {
                        dropAreaRect.set(0, 0, 0, 0)
                    }
                }
            }
        }
    }

    // True only when trackAlbumPageInfo keeps its default value; it gates the timeline-only
    // tracking calls.
    private val isTimelinePage: Boolean
        get() = trackAlbumPageInfo == "timeline_page"

    // Installs a reload listener on the view model that is bound to this fragment; it is called at
    // the end of observeTimelineViewModel.
    internal fun initReLoadListener() {
        GLog.d(logTag, "initReLoadListener")
        timelineViewModel.reloadListener = ReloadListenerImpl(this)
    }

    // Needs both the subclass opt-in and the feature config flag; the controller is created once,
    // but every call pushes the current selection, so the repeated call from onResume refreshes
    // the share paths.
    private fun enableOneTouchShare() {
        if (getSupportOneTouchShare() && ConfigAbilityWrapper.getBoolean("feature_is_support_one_touch_share")) {
            if (oneTouchShareController == null) {
                oneTouchShareController = OneTouchShareController(this, session).apply { enable() }
            }
            GLog.d(
                logTag,
                "[enableOneTouchShare] registerShareEvent : selectedItems = ${timelineViewModel.getSelectedItems()} "
            )
            oneTouchShareController?.setOrUpdateSharePaths(timelineViewModel.getSelectedItems())
            return
        }
        GLog.w(logTag, "[enableOneTouchShare] Failed : OneTouchShare is not supported!")
    }

    /**
     * 快速滑块可移动的纵向范围
     */
    private fun computeFastScrollerRange(): Int {
        // The usable travel of the thumb is the timeline height minus the thumb's margins and its
        // own height, e.g. 2000 - 100 - 50 - 150 = 1700; without a scroller the range is 0.
        val scroller = fastScroller ?: return 0
        val bottomMargin = (scroller.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        val topMargin = (scroller.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return timelineView.height - bottomMargin - topMargin - scroller.height
    }

    internal fun supportDragAnimation(): Boolean = DragHelper.supportDragAnimation(isFloatingWindowMode)

    // A negative count means "recount from the view model", which is why onEnterSelectionMode
    // passes Int.MIN_VALUE; without a bottom menu bar nothing is updated.
    private fun updateBottomBar(count: Int) {
        var itemCount = count
        if (itemCount < 0) {
            itemCount = timelineViewModel.getSelectedItemCount()
        }
        val bar = bottomMenuBar ?: return
        bottomMenuHelper.updateBottomMenu(itemCount, timelineViewModel.getSelectedItems(), bar)
        // When the create menu flag holds, the red dot on the create item is hidden after each
        // bottom menu refresh.
        if (isNeedShowCreateMenuFlag()) {
            bottomMenuHelper.setBottomMenuItemRedDotVisible(R.id.action_photo_create, false, bar)
        }
    }

    // View init runs first because the observers it registers touch timelineView; the create menu
    // flag is computed on the CPU dispatcher so the main thread is not blocked.
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        GTrace.trace("BaseTimeNodeFragment.initView", InitViewAction(this, view))
        // The toolbar's top padding is used as the scroll position at which the page switches to
        // immersive mode.
        scrollPositionToImmersive = resources.getDimensionPixelSize(R.dimen.common_toolbar_padding_top)
        GTrace.trace("BaseTimeNodeFragment.observeTimelineViewModel") { observeTimelineViewModel() }
        GTrace.trace("BaseTimeNodeFragment.initSidePaneAccessor") { initSidePaneAccessor() }
        lifecycleScope.launch(Dispatchers.CPU) {
            needShowCreateMenu = GifSynthesisToolsHelper.isNeedShowCreateMenu()
        }
    }

    // Registers this fragment as the element click and long-click listener and attaches the fast
    // scroller, so it must run before any user input reaches the timeline.
    private fun initView(view: View) {
        timelineView = view.findViewById(R.id.timeline)
        timelineView.setOnElementClickListener(this)
        timelineView.setOnItemLongClickListener(this)
        timelineView.addElementAnimationListener(elementAnimationListener)
        initFastScroller(view)
    }

    /** Binds the side pane's slide animation and layout adjustment to the timeline, when enabled. */
    private fun initSidePaneAccessor() {
        SidePaneBinder(this).invoke()
    }

    // A null value of isSelectionMode is treated like false and runs onExitSelectionMode; one
    // SpecialCountObserver is attached per entry of specifiedCountMap, keyed by its type.
    private fun observeTimelineViewModel() {
        timelineViewModel.isSelectionMode.observe(viewLifecycleOwner) { isSelectionMode ->
            if (isSelectionMode == true) {
                onEnterSelectionMode()
            } else {
                onExitSelectionMode()
            }
        }
        timelineViewModel.registerOnSelectionListener(this)
        // Observed with the fragment rather than viewLifecycleOwner, so the observer outlives view
        // recreation and is removed explicitly in onDestroy.
        timelineViewModel.isPositiveOrder.observe(this, positiveOrderObserver)
        timelineViewModel.specifiedCountMap.forEach { (type, count) ->
            count.observe(viewLifecycleOwner, Observer(TimeNodeObserverSetup.SpecialCountObserver(this, type)))
        }
        initReLoadListener()
    }

    // Returns the view model's result, or -1 when the view is not created yet or is already in
    // selection mode.
    override fun enterSelectionMode(): Int {
        return if (isTimelineViewInit && !timelineView.isSelectionMode) {
            timelineViewModel.enterSelectionMode()
        } else {
            -1
        }
    }

    // Delegates to the view model; the view itself leaves selection mode through the
    // isSelectionMode observer.
    override fun exitSelectionMode() {
        if (isTimelineViewInit && timelineView.isSelectionMode) {
            timelineViewModel.exitSelectionMode()
        }
    }

    // A zero timestamp yields an empty string, which updateFastScrollerMessage skips, so the
    // previous message stays on screen; the type is unused here and exists for subclasses.
    open fun formatDateMessage(type: String, milliseconds: Long): String {
        if (milliseconds == 0L) return ""
        return fastScrollerMessageFormater.format(milliseconds)
    }

    // While a personal filter hides everything, the empty page shows the search-result animation
    // instead of the default one.
    override fun getEmptyPageIconAnimRes(): Int {
        return if (this.isPersonalFiltered()) {
            R.raw.base_empty_view_search_result
        } else {
            super.getEmptyPageIconAnimRes()
        }
    }

    // The index comes in page order and is mapped to timeline order; the item is scrolled into the
    // visible range first so its absolute rect is meaningful, and -1 yields an empty Rect.
    override fun getItemRect(index: Int, isHide: Boolean): Rect {
        return if (index != -1) {
            val timelineIndex = toTimelineIndex(index)
            GLog.d(logTag, "getItemRect. index=$index, timelineIndex=$timelineIndex")
            timelineView.scrollItemToVisibleRange(timelineIndex)
            timelineView.getAbsoluteItemRect(timelineIndex)
        } else {
            Rect()
        }
    }

    // The callback receives a Bundle whose "image_count" and "video_count" entries are read by
    // onBottomMenuBarItemClicked.
    fun getSelectedItemSpecifiedCount(getSpecifiedCount: (Bundle) -> Unit) {
        timelineViewModel.getSelectedItemImageAndVideoCount(getSpecifiedCount)
    }

    // Returns early only when the message is known to be hidden; with a null scroller it does
    // nothing.
    open fun hideFastScrollerMessageView() {
        val scroller = fastScroller
        if (scroller?.isMessageVisible() == false) {
            return
        }
        scroller?.setMessageVisibility(View.GONE)
    }

    // Reversed presentations mirror the index, e.g. totalCount 10 and index 2 give 7; the mapping
    // is its own inverse, so the same call converts in both directions.
    fun toTimelineIndex(index: Int): Int {
        val presentation = timelineView.curPresentation()
        return if (presentation.revertLayoutDirection) {
            presentation.totalCount - index - 1
        } else {
            index
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun initFastScroller(view: View) {
        fastScroller = view.findViewById(getFastScrollerId())
        val scroller = fastScroller ?: return
        timelineView.fastScroller = scroller
        // 列表滚动时同步滑块的位置
        timelineView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (scroller.visibility != View.VISIBLE) {
                return@setOnScrollChangeListener
            }
            // Scroll position over scroll limit gives a 0..1 fraction that places the thumb, e.g.
            // position 500, limit 2000 and range 1700 give translationY 425; a limit of 0 (content
            // fits) leaves the thumb where it is.
            val scrollerRange = computeFastScrollerRange()
            val scrollLimit = timelineView.scrollLimitExtend()
            if (scrollLimit != 0) {
                // normalize to 0-1
                val scrollPercent = timelineView.scrollPositionExtend().toFloat() / scrollLimit
                scroller.translationY = scrollerRange * scrollPercent
            }
        }
        // The listener always returns true, so the scroller consumes every touch event it
        // receives.
        scroller.setOnTouchListener { _, motionEvent ->
            handleFastScrollerTouch(scroller, motionEvent)
            true
        }
    }

    /** Drags the list with the fast scroller's thumb. */
    internal fun handleFastScrollerTouch(scroller: FullScreenFastScroller, motionEvent: MotionEvent) {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps the parent from taking over the gesture while the thumb is dragged;
                // released again on ACTION_UP or ACTION_CANCEL.
                scroller.parent.requestDisallowInterceptTouchEvent(true)
                // Stopping any fling first keeps the list from moving on its own while the thumb
                // is being dragged.
                timelineView.stopScroll()
                lastTouchRawY = motionEvent.rawY
                onFastScrollerTouchDown()
                if (isTimelinePage) {
                    TimelineTrackHelper.trackSendDragFastScrollBar()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scroller.parent.requestDisallowInterceptTouchEvent(false)
                onFastScrollerTouchUp()
            }
            MotionEvent.ACTION_MOVE -> {
                // The thumb delta is scaled by scroll limit over thumb range, e.g. a 17px move
                // with limit 2000 and range 1700 scrolls the list by 20px; the top and bottom
                // flags are read from the thumb's translation after the scroll request.
                val rawDistY = motionEvent.rawY - lastTouchRawY
                lastTouchRawY = motionEvent.rawY
                val range = computeFastScrollerRange()
                val scrollDistY = rawDistY * timelineView.scrollLimitExtend()
                timelineView.scrollBy(0, (scrollDistY / range).toInt())
                onFastScrollerTouchMove(
                    scroller.translationY == 0f,
                    scroller.translationY >= range
                )
            }
        }
    }

    // True when the current presentation reports zero items.
    fun isCurPresentationDataEmpty(): Boolean {
        return timelineView.curPresentation().totalCount == 0
    }

    override fun isInSelectionMode(): Boolean {
        return timelineView.isSelectionMode
    }

    // If the background job from doViewCreated has not finished yet, the value is computed here on
    // the calling thread and cached.
    fun isNeedShowCreateMenuFlag(): Boolean {
        if (needShowCreateMenu == null) {
            needShowCreateMenu = GifSynthesisToolsHelper.isNeedShowCreateMenu()
        }
        return needShowCreateMenu == true
    }

    // Always false for subclasses that do not support personal filtering; by default it checks the
    // presentation currently shown.
    fun isPersonalFiltered(type: String = this.timelineView.curPresentationType()): Boolean {
        return isSupportedPersonalFilter() && timelineViewModel.isPersonalFiltered(type)
    }

    // Side pane support is taken from the accessor, so side pane listeners apply only where the
    // pane exists.
    override fun isSidePaneEnabled(): Boolean = sidePaneAccessor.isSupportSidePane()

    val isTimelineViewInit: Boolean
        get() = ::timelineView.isInitialized

    // Only changes of window width or screen mode count; other UI state changes do not rebuild
    // presentations.
    fun isUiConfigChanged(config: AppUiResponder.AppUiConfig): Boolean {
        return config.windowWidth.isChanged() ||
                config.screenMode.isChanged()
    }

    // A result type of 1 tells the view model to skip the next data refresh; any other type clears
    // that flag.
    open fun onActionCallback(resultPaths: List<Path>?, resultType: Int) {
        GLog.d(logTag, "onActionCallback, state: $resultType")
        timelineViewModel.needSkipRefreshData = resultType == 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result intent, when present, is tagged with the current presentation type before the
        // helper handles it; a null intent is passed on as null.
        bottomMenuHelper.handleOperationResult(requestCode, resultCode, data?.apply {
            putExtra("navigate_title_text", timelineView.curPresentationType())
        })
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        val isConfigChanged = isUiConfigChanged(uiConfig)
        GLog.d(logTag, "onAppUiStateChanged, isConfigChanged = $isConfigChanged, config = $uiConfig")
        // On a width or screen mode change, windows and presentations are rebuilt from scratch;
        // the check throws IllegalStateException if a subclass returns a different number of
        // presentations than windows.
        if (isConfigChanged) {
            if (this.context == null) return
            val slidingWindows = onCreateSlidingWindows()
            timelineViewModel.updateSlidingWindows(slidingWindows)
            val presentations = onCreatePresentations()
            check(presentations.size == timelineViewModel.windowCount()) {
                "Presentations size should equals to slidingWindows size."
            }
            timelineView.updatePresentations(presentations)
            // The order is reapplied after the rebuild, and the relayout is delayed by
            // POST_LAYOUT_DELAY ms.
            timelineViewModel.updateOrder(isPositiveOrder())
            timelineView.postLayoutDelay(POST_LAYOUT_DELAY)
        }

        // Open bottom menu dialogs are resized on width changes, independent of whether
        // presentations were rebuilt.
        uiConfig.onWidthChanged {
            if (::bottomMenuHelper.isInitialized) {
                bottomMenuHelper.updateDialogIfNeed()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false after it exits selection mode (only while resumed) or dismisses the filter
        // panel; only the fall-through branch returns true.
        if (isTimelineViewInit && timelineView.isSelectionMode && isResumed) {
            exitSelectionMode()
        } else if (personalFilterViewWrapper.isVisible()) {
            personalFilterViewWrapper.dismiss()
        } else {
            if (BuildConfig.isRealmeEdition) {
                // On editions where this build flag is set, pending long presses on the timeline
                // are ignored while leaving the page.
                timelineView.ignoreLongpressEvent(true)
            }
            return true
        }
        return false
    }

    // The clicked id is recorded before the selection is submitted; once the submit completes, the
    // image and video counts are fetched and passed as the type and id arguments of
    // onBottomNavBarItemClicked.
    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        bottomMenuHelper.setClickedMenuItemId(menuItem.itemId)
        submitSelection {
            getSelectedItemSpecifiedCount { countBundle ->
                onBottomNavBarItemClicked(
                    menuItem.itemId,
                    countBundle.getInt("image_count"),
                    countBundle.getInt("video_count")
                )
            }
        }
    }

    override fun onBottomMenuLayoutChanged() {
        if (::bottomMenuHelper.isInitialized && bottomMenuBar?.visibility == View.VISIBLE) {
            bottomMenuHelper.updateDialogIfNeed()
        }
    }

    // Rapid repeat clicks are dropped; every branch builds its tracking from a shared
    // TrackCallerEntry for the current page and model path.
    open fun onBottomNavBarItemClicked(itemId: Int, type: Int, id: Int) {
        if (DoubleClickUtils.isFastDoubleClick()) {
            return
        }
        val trackEntry = TrackCallerEntry(getTrackPage(), timelineViewModel.modelPath, trackAlbumPageInfo)
        when (itemId) {
            R.id.action_share -> {
                val bundle = Bundle().apply {
                    putInt("key_selection_data_id", timelineViewModel.selectionDataId)
                    putString("view_data_id", timelineViewModel.modelPath)
                    putString("model_type", timelineViewModel.modelType)
                }
                // Share result 0 leaves selection mode, 1 refreshes the selection and updates bar,
                // title and share paths with the new count; results after detach are ignored.
                bottomMenuHelper.doShareAction(this, bundle, { resultCode ->
                    if (isDetached) return@doShareAction
                    if (resultCode == 0) {
                        exitSelectionMode()
                    } else if (resultCode == 1) {
                        timelineViewModel.refreshSelectedShow()
                        val itemCount = timelineViewModel.getSelectedItemCount()
                        updateBottomBar(itemCount)
                        updateToolbarSelectedTitle(itemCount)
                        oneTouchShareController?.setOrUpdateSharePaths(timelineViewModel.getSelectedItems())
                    }
                }, trackEntry)

                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "1",
                    trackAlbumPageInfo,
                    type,
                    id
                ) { getTrackExtraMap(itemId) }
            }
            R.id.action_encrypt -> {
                // Moving into the safe box reports back through onActionCallback, which may mark
                // the next data refresh as skippable.
                bottomMenuHelper.doSafeBoxAction(this, this.lifecycle, trackEntry = trackEntry) { resultPaths, resultType ->
                    onActionCallback(resultPaths, resultType)
                }
                if (isTimelinePage) {
                    TimelineTrackHelper.trackSendNavigationClick("2", type, id)
                }
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "2",
                    trackAlbumPageInfo,
                    type,
                    id
                )
            }
            R.id.action_photo_creation -> {
                if (isTimelinePage) {
                    TimelineTrackHelper.trackSendNavigationClick("4", type, id)
                }
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "24",
                    trackAlbumPageInfo,
                    type,
                    id
                )
                bottomMenuHelper.doPhotoCreationAction(
                    this,
                    bottomMenuBar,
                    getUserActionCurPage(),
                    trackEntry,
                    trackAlbumPageInfo
                )
            }
            R.id.action_photo_jigsaw -> {
                bottomMenuHelper.doJigsawAction(this, getUserActionCurPage(), trackEntry)
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "4",
                    trackAlbumPageInfo,
                    type,
                    id
                )
            }
            R.id.action_photo_create -> {
                bottomMenuHelper.doCreateAction(this, bottomMenuBar, getUserActionCurPage(), trackEntry, type, id)
            }
            R.id.action_more -> {
                // The More menu receives three extra popup entries: export video, move to gallery
                // and copy to.
                val extraRequestInfos: MutableList<MenuListPopupItem> = ArrayList()
                extraRequestInfos.add(
                    MenuListPopupItem(R.string.base_export_video)
                )
                extraRequestInfos.add(
                    MenuListPopupItem(R.string.base_move_to_gallery)
                )
                extraRequestInfos.add(
                    MenuListPopupItem(R.string.base_copy_to)
                )
                bottomMenuHelper.doMoreMenuAction(
                    this,
                    bottomMenuBar,
                    timelineView.timelineViewModel.currentModelPath,
                    { resultPaths, resultType -> onActionCallback(resultPaths, resultType) },
                    trackEntry,
                    R.id.action_more,
                    extraRequestInfos
                )
            }
            R.id.action_recycle -> {
                bottomMenuHelper.doSelectionRecycleAction(
                    "action_recycle",
                    trackEntry = trackEntry,
                    isTimelinePage = isTimelinePage
                ) { resultPaths, resultType ->
                    onActionCallback(resultPaths, resultType)
                }
                if (isTimelinePage) {
                    TimelineTrackHelper.trackSendNavigationClick("5", type, id)
                }
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "5",
                    trackAlbumPageInfo,
                    type,
                    id
                ) { getTrackExtraMap(itemId) }
            }
            R.id.action_move_to -> {
                // Without a current model path no action runs and an error is logged, but the
                // click is still tracked.
                timelineViewModel.currentModelPath?.let {
                    bottomMenuHelper.doAppendToAction(this, it, trackEntry, this.isTimelinePage) { resultPaths, resultType ->
                        onActionCallback(resultPaths, resultType)
                    }
                } ?: run {
                    GLog.e(logTag, "onBottomNavBarItemClicked, action_append_to path = null")
                }
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "3",
                    trackAlbumPageInfo,
                    type,
                    id
                )
            }
        }
    }

    // Saved state is restored before the view model is initialized, so subclasses can set fields
    // that their window and presentation factories read.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSupportImmersive = true
        galleryIdList = arguments?.getString("gallery-id-list")
        if (savedInstanceState != null) {
            restoreFragmentState(savedInstanceState)
        }
        // Registration uses positionControllerKey, the same key later handed to the photo page.
        ApiDmManager.getMainDM().registerPhotoPageAnimatorController(positionControllerKey, this)
        val slidingWindows = onCreateSlidingWindows()
        timelineViewModel.init(slidingWindows, getDefaultPresentationType())
        // The view model joins the fragment lifecycle, and the bottom menu helper is created with
        // the activity only when it is a BaseActivity, otherwise null.
        lifecycle.addObserver(timelineViewModel)
        bottomMenuHelper = BottomMenuHelper(activity as? BaseActivity, timelineViewModel)
    }

    // Adds tint elements for the search icon (only when visible and having an icon) and for a
    // visible filter item; if the toolbar is null while a filter item is visible, the whole method
    // returns there.
    open fun onCreateAdditionalTintElementsIfNeed(
        context: Context,
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>,
        canModifySystemBar: Boolean = false
    ) {
        searchMenuItem?.takeIf { it.isVisible && it.icon != null }?.let { item ->
            item.icon?.let { drawable ->
                object : TintDrawableAnimationElement(drawable, changer, canModifySystemBar) {}.apply {
                    register(this@BaseTimeNodeFragment)
                    elementList.add(this)
                }
            }
        }
        filterMenuItem?.takeIf { it.isVisible }?.let { item ->
            TintFilterElement(
                context = context,
                filterMenuItem = item,
                toolbar = toolbar ?: return,
                changer = changer,
                isRestrictedProgress = canModifySystemBar,
                isFiltered = {
                    this@BaseTimeNodeFragment.isPersonalFiltered()
                }
            ).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
        }
    }

    // Clearing the filter item goes through its setter, which stores null without touching any
    // item.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        cancelButton = null
        searchMenuItem = null
        filterMenuItem = null
        createMemoryMenuItem = null
    }

    override fun onCreateTintElementsIfNeed(
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>,
    ) {
        super.onCreateTintElementsIfNeed(changer, elementList)
        // Without a context no tint elements are created at all.
        val context = this.context ?: return
        onCreateTintElementsIfNeedImpl(context, changer, elementList)
    }

    // Each element is registered with this fragment and appended to the caller's list; back button
    // and overflow icon elements are skipped in selection mode.
    fun onCreateTintElementsIfNeedImpl(
        context: Context,
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>,
        canModifySystemBar: Boolean = false
    ) {
        activity?.let { activity ->
            TintStatusElement(activity, changer, canModifySystemBar).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
            if (!isInSelectionMode()) {
                TintBackElement(context, activity, changer, canModifySystemBar).apply {
                    register(this@BaseTimeNodeFragment)
                    elementList.add(this)
                }
            }
        }
        toolbar?.let { toolbar ->
            TintTitleElement(toolbar, changer, canModifySystemBar).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
            TintSubtitleElement(context, toolbar, changer, canModifySystemBar).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
            if (!isInSelectionMode()) {
                toolbar.overflowIcon?.let { icon ->
                    TintDrawableAnimationElement(icon, changer, canModifySystemBar).apply {
                        register(this@BaseTimeNodeFragment)
                        elementList.add(this)
                    }
                }
            }
        }
        cancelButton?.takeIf {
            it.visibility == View.VISIBLE
        }?.let {
            TintMenuButtonDrawableElement(context, it, changer).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
            TintMenuButtonTextElement(context, it, changer).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
        }
        createMemoryMenuItem?.takeIf { it.isVisible }?.let { item ->
            item.icon?.let { drawable ->
                TintDrawableAnimationElement(drawable, changer, canModifySystemBar).apply {
                    register(this@BaseTimeNodeFragment)
                    elementList.add(this)
                }
            }
        }
        // The top translucent element animates only when the tint state differs from the last one
        // recorded, and the new state is stored for the next call.
        topTranslucentView?.takeIf { supportTopTranslucent() }?.let { view ->
            val currentFade = currentShouldToolbarTint()
            val needAnimation = currentShowTopTranslucent != currentFade
            currentShowTopTranslucent = currentFade
            TintTopTranslucentElement(view, changer, needAnimation).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
        }
        // The filter panel expand element is added only when a side pane accessor exists and the
        // pane is not open.
        sidePaneAccessor?.takeUnless { it.sidePaneState.isOpen }?.let { sidePane ->
            FilterPanelTintExpandElement(context, sidePane, changer).apply {
                register(this@BaseTimeNodeFragment)
                elementList.add(this)
            }
        }
        onCreateAdditionalTintElementsIfNeed(
            context,
            changer,
            elementList,
            canModifySystemBar
        )
    }

    // Undoes what onCreate and initView registered; the position controller is unregistered even
    // if views were never created.
    override fun onDestroy() {
        super.onDestroy()
        ApiDmManager.getMainDM().unregisterPhotoPageAnimatorController(positionControllerKey)
        timelineViewModel.isPositiveOrder.removeObserver(positiveOrderObserver)
        if (::bottomMenuHelper.isInitialized) {
            bottomMenuHelper.removeCallbacksAndMessages()
        }
        if (isTimelineViewInit) {
            timelineView.removeElementAnimationListener(elementAnimationListener)
        }
        // The filter wrapper's listener is removed on every destroy, even if the filter was never
        // shown.
        personalFilterViewWrapper.removeListener()
    }

    override fun onDragEnd(isEnd: Boolean, dragStartX: Float, dragStartY: Float) {
        // Works only while attached and the activity is alive; it clears the window drag listener
        // and re-allows drops into the gallery.
        if (!isDetached && activity?.isDestroyed == false && activity?.isFinishing == false) {
            GLog.d(logTag, "onDragEnd. $isEnd")
            DragOptions.clearDragListener(activity?.window)
            // A toast is shown when the drag ended without a drop on this page and isEnd is false.
            if (!dropHandled && !isEnd) {
                ToastUtil.showShortToast(R.string.drag_currentpage_not_support)
            }
            DragOptions.isSupportDropToGallery = true
            if (supportDragAnimation()) {
                dragAnimationHelper?.supportDropAnimation = false
            }
            // The tracking coroutine holds the view model weakly, so a destroyed page is not kept
            // alive; a cleared reference counts as zero selected items.
            val weakTimelineViewModel = WeakReference(timelineViewModel)
            TrackScope.launch {
                val selectedItemCount = weakTimelineViewModel.get()?.getSelectedItemCount() ?: 0
                GLog.d(TAG, "onDragEnd track. isEnd=$isEnd, selectedItemCount=$selectedItemCount")
            }
            return
        }
        GLog.w(TAG, "onDragStart fragment isDetached")
    }

    // Stops any running drag animation when the drag leaves this page.
    override fun onDragExit() {
        dragAnimationHelper?.stopAnim()
    }

    // Feeds the pointer position to the drop animation only while drag animation is supported and
    // enabled.
    override fun onDragLocation(x: Float, y: Float) {
        if (isDetached) {
            GLog.w(TAG, "onDragStart fragment isDetached")
            return
        }
        dragAnimationHelper?.takeIf { supportDragAnimation() && it.isSupportDropAnimation() }?.setDragLocation(x, y)
    }

    override fun onDragStart(x: Float, y: Float) {
        if (isDetached) {
            GLog.w(TAG, "onDragStart fragment isDetached")
            return
        }
        // Cleared at each drag start so a drop from an earlier drag cannot suppress the toast in
        // onDragEnd.
        dropHandled = false
        dragAnimationHelper?.takeIf { supportDragAnimation() && it.isSupportDropAnimation() }?.let { dropAnimHelper ->
            lifecycleScope.launch(Dispatchers.IO) {
                // Cached bitmaps are loaded on IO; each pair's first value is cast to a path
                // string, so a non-string key throws ClassCastException.
                val bitmapPairs = timelineViewModel.loadAllSelectedBitmapFromCache(dropAnimHelper.dragData.bitmapList)
                // 每个缓存图配上它在当前展示中的位置
                val indexedPairs = bitmapPairs.map { pair ->
                    Pair(
                        timelineViewModel.getItemIndexByPath(
                            timelineView.curPresentation().type,
                            pair.first as String
                        ),
                        pair
                    )
                }
                // Animation state is touched only on the UI dispatcher.
                withContext(Dispatchers.UI) {
                    dropAnimHelper.setDragSourceList(indexedPairs)
                    dropAnimHelper.startTogetherAnim(x, y)
                }
            }
        }
    }

    // Marks the drop as handled and runs the reverse animation back toward the drag's start point.
    override fun onDrop(dragStartX: Float, dragStartY: Float) {
        if (isDetached) {
            GLog.w(TAG, "onDragStart fragment isDetached")
            return
        }
        dropHandled = true
        GLog.d(logTag, "onDrop.dragStartX= $dragStartX,dragStartY=$dragStartY")
        dragAnimationHelper?.takeIf { supportDragAnimation() && it.isSupportDropAnimation() }
            ?.startTogetherReverseAnim(dragStartX, dragStartY)
    }

    // Element types not matched here are handled as a plain slot item click, which opens the photo
    // page.
    override fun onElementClick(nodeIndex: Int, slotIndex: Int, elementType: String, extra: Bundle) {
        when (elementType) {
            "elementTypePreviewCheckBox" -> {
                timelineViewModel.toggleItemSelection(slotIndex)
            }
            "elementNodeCheckBox" -> {
                GLog.d(logTag, "dispatchNodeCheckBoxClick. nodeIndex=$nodeIndex")
                // A missing node is treated as unselected, so clicking its checkbox selects every
                // item in the node's layout range.
                val timeNode = timelineView.curPresentation().timelineInfo.getTimeNode(nodeIndex)
                val isNodeSelected =
                    timeNode != null && timeNode.extraInfo.getBoolean("nodeSelection")
                if (!isNodeSelected) {
                    val range = timelineView.curPresentation().layouter.itemRangeOfNode(nodeIndex)
                    timelineViewModel.selectAllInNode(nodeIndex, range)
                    if (isTimelinePage) {
                        TimelineTrackHelper.trackSendSelectType("2")
                    }
                } else {
                    val range = timelineView.curPresentation().layouter.itemRangeOfNode(nodeIndex)
                    timelineViewModel.unselectAllInNode(nodeIndex, range)
                }
            }
            "elementSlotItem" -> {
                startPhotoPage(slotIndex)
            }
            "elementTypePreviewPicture" -> {
                startPhotoPage(slotIndex, true)
            }
            "elementLocation" -> {
                // The map opens only when the map feature flag is on, the network is validated,
                // map privacy is authorized and network use is allowed; each failed check stops
                // with its own message or dialog.
                val timeRange = extra.getString("timeRange")
                val locationName = extra.getString("location")
                if (!ConfigAbilityWrapper.getBoolean("feature_is_support_map_page")) {
                    GLog.w(TAG) { "The map locator is not supported." }
                    return
                }
                val activity = activity ?: return
                if (!NetworkMonitor.isNetworkValidated()) {
                    Toast.makeText(
                        activity,
                        R.string.main_network_not_contected_msg,
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The time range string becomes a child of the location time node path; getChild
                // returning null throws here.
                val path = SourceConstants.Local.PATH_ALBUM_LOCATION_TIMENODE.getChild(timeRange)!!
                val mediaSet = DataManager.getMediaObject(path) as MapLocationAlbum
                // The album's order follows the timeline's current order, so the map page lists
                // items the same way.
                mediaSet.order = mediaSet.getDefaultOrder(isPositiveOrder())
                val bundle = Bundle()
                bundle.putString("media-path", mediaSet.path.toString())
                bundle.putString("map_page_title", getString(R.string.main_map))
                // 未授权地图隐私时先弹授权框
                (activity.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                    ?.use {
                        // A result other than true shows the privacy dialog, whose callback opens
                        // the map; if the privacy ability is absent the check is skipped.
                        if (it.isPrivacyAuthorized("authorize_gallery_map") != true) {
                            PermissionDialogHelper.showGalleryMapPrivacyDialog(activity, {
                                Starter.ActivityStarter(activity, bundle, PostCard("router://map/map_activity")).start()
                            })
                            return
                        }
                    }
                // When open network use is not allowed, a non-cancelable dialog asks first; only
                // the allow button opens the map.
                if (!NetworkPermissionManager.isUseOpenNetwork) {
                    ConfirmDialog.Builder(activity)
                        .setPositiveButton(
                            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_allow
                        ) { _, _ ->
                            onPermissionDialogOKClick()
                            Starter.ActivityStarter(activity, bundle, PostCard("router://map/map_activity")).start()
                        }
                        .setNegativeButton(
                            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_refuse
                        ) { _, _ ->
                            onPermissionDialogCancelClick()
                        }
                        .setMessage(
                            getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_gallery_map)
                        )
                        .setTitle(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title)
                        .setCancelable(false)
                        .build()
                        .show()
                    return
                }
                Starter.ActivityStarter(activity, bundle, PostCard("router://map/map_activity")).start()
                // Map click tracking runs only on the direct path, not after either dialog.
                TimelineTrackHelper.trackSendOnMapClick(locationName, timelineView.curPresentationType())
            }
            else -> onElementClick(nodeIndex, slotIndex, "elementSlotItem", extra)
        }
    }

    // The view must be attached; the share controller is enabled before the title and bottom bar
    // are drawn so it starts with the current selection.
    open fun onEnterSelectionMode() {
        if (context == null) {
            GLog.e(logTag, "onEnterSelectionMode. $this not attached to a context.")
            return
        }
        GLog.d(logTag, "onEnterSelectionMode.")
        enableOneTouchShare()
        timelineView.isSelectionMode = true
        updateToolbarSelectedTitle()
        showBottomMenuBar()
        // Int.MIN_VALUE forces updateBottomBar to recount from the view model.
        updateBottomBar(Int.MIN_VALUE)
        timelineView.setMaskVisible(true)
    }

    // Leaves selection mode both in the view model and in the view directly, without waiting for
    // the LiveData observer.
    override fun onExitCurrentFragment() {
        if (timelineView.isSelectionMode) {
            timelineViewModel.exitSelectionMode()
            timelineView.isSelectionMode = false
        }
    }

    // The share controller is disabled and dropped, and the bottom bar is reset to zero items
    // before it is hidden.
    open fun onExitSelectionMode() {
        if (context == null) {
            GLog.e(logTag, "onExitSelectionMode. $this not attached to a context.")
            return
        }
        GLog.d(logTag, "onExitSelectionMode.")
        oneTouchShareController?.disable()
        oneTouchShareController = null
        timelineView.isSelectionMode = false
        updateBottomBar(0)
        hideBottomMenuBar()

        // 取消蒙层
        timelineView.setMaskVisible(false)
    }

    // Touching the thumb shows the date bubble and fills it immediately.
    open fun onFastScrollerTouchDown() {
        showFastScrollerMessageView()
        updateFastScrollerMessage()
    }

    // The bubble is shown again if something hid it mid-drag, then refreshed for the new position;
    // the top and bottom flags are for subclasses.
    open fun onFastScrollerTouchMove(isTop: Boolean, isBottom: Boolean) {
        if (fastScroller?.isMessageVisible() == false) {
            showFastScrollerMessageView()
        }
        updateFastScrollerMessage()
    }

    // Releasing the thumb only hides the bubble.
    open fun onFastScrollerTouchUp() {
        hideFastScrollerMessageView()
    }

    // Returns true when the long press is consumed, which includes the case where the selection
    // exceeds the drag share limit.
    override fun onItemLongClick(position: Int): Boolean {
        // 选择模式下长按已选中的项才可拖拽分享
        if (timelineView.isSelectionMode && timelineViewModel.isItemSelected(position)) {
            // With synergy enabled, the long press is not consumed here and no drag starts.
            if (ApiDmManager.getSynergyDM().isSynergyEnable()) {
                return false
            }
            val selectedItemCount = timelineViewModel.getSelectedItemCount()
            if (!DragHelper.checkMediaItemLimit(activity, selectedItemCount)) {
                GLog.d(logTag, "onItemLongClick, Exceeded the limit of number of shares!")
                return true
            }
            context?.let { VibratorUtils.vibrate(it, VibratorUtils.EffectType.VIBRATE_TYPE_WEAK) }
            AppScope.launch(Dispatchers.IO) {
                val dragData = DragData()
                dragData.pathList = timelineViewModel.getSelectedItems().toList()
                // The long-pressed position is passed so its bitmap is included in the drag
                // images.
                dragData.bitmapList = timelineViewModel.loadSelectedBitmap(position)
                // The drag, with its animation helper, starts only after the original photos are
                // downloaded.
                DragHelper.downloadOriginalPhoto(activity, lifecycle, dragData.pathList, DragStartAction(this@BaseTimeNodeFragment, dragData))
            }
            return true
        }
        GLog.d(logTag, "onItemLongClick, Does not meet the drag sharing conditions!")
        return false
    }

    override fun onNecessaryPermissionOK() {
        super.onNecessaryPermissionOK()
    }

    // The synergy interceptor is removed while paused and reinstalled in onResume when
    // supportSynergy is set.
    override fun onPause() {
        super.onPause()
        timelineView.onPause()
        timelineView.synergyTouchInterceptor = null
    }

    override fun onPictureChanged(index: Int) {
        val timelineIndex = toTimelineIndex(index)
        GLog.d(logTag, "onPictureChanged. index=$index, timelineIndex=$timelineIndex")
        // INVALID_INDEX means the photo page item has no place on this timeline, so nothing is
        // scrolled.
        if (timelineIndex != INVALID_INDEX) {
            timelineView.scrollItemToVisibleRange(timelineIndex)
        }
    }

    override fun onPullDownFinish(index: Int, complete: Boolean) {
        GLog.d(logTag, "onPullDownFinish. index=$index, complete=$complete")
        // Clearing the placeholder shows the item normally again, whether or not the pull-down
        // completed.
        timelineView.setPlaceHolder(null)
    }

    override fun onPullDownStart(index: Int) {
        val timelineIndex = toTimelineIndex(index)
        GLog.d(logTag, "onPullDownStart. index=$index, timelineIndex=$timelineIndex")
        // The pulled-down item is replaced by a placeholder at its timeline index, and holders are
        // refreshed so it takes effect at once.
        timelineView.setPlaceHolder(TimelineView.PlaceHolder(timelineIndex))
        timelineView.updateHolders()
    }

    override fun onResume() {
        super.onResume()
        timelineView.onResume()
        if (statusBarVisible) {
            showStatusBar()
            showNaviBar()
        } else {
            hideStatusBar()
            hideNaviBar()
        }
        // Returning in selection mode refreshes the title and bottom bar through the bulk-change
        // path and re-enables sharing.
        if (timelineView.isSelectionMode) {
            onSelectItemChange(-1, false)
            enableOneTouchShare()
        }
        // The toolbar gets the restored scroll position so its immersive state matches the list.
        toolbarSetter?.setListScrollPosition(timelineView.scrollPositionExtend())
        if (supportSynergy) {
            timelineView.synergyTouchInterceptor = synergyTouchInterceptor
        }
    }

    // The index and selected flag are ignored; title, bottom bar and share paths are all rebuilt
    // from the view model's current selection.
    override fun onSelectItemChange(index: Int, selected: Boolean) {
        if (context == null) {
            GLog.e(logTag, "onSelectionChange. Fragment $this not attached to a context.")
            return
        }
        val selectedItemCount = timelineViewModel.getSelectedItemCount()
        updateToolbarSelectedTitle(selectedItemCount)
        updateBottomBar(selectedItemCount)
        GLog.d(logTag, "[onSelectItemChange] count = $selectedItemCount")
        oneTouchShareController?.setOrUpdateSharePaths(timelineViewModel.getSelectedItems())
    }

    override fun onStart() {
        super.onStart()
        timelineView.onStart()
    }

    override fun onStatusBarClicked() {
        timelineView.snapToTop()
    }

    override fun onStop() {
        super.onStop()
        timelineView.onStop()
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        // The bottom menu bar sits above the gesture bar by adjusting its bottom margin whenever
        // system bars change.
        bottomMenuBar?.updateMargin(bottom = getCurrentGestureBarHeight())
    }

    fun scrollToLatestContent() {
        // In positive order the newest items are at the bottom, otherwise at the top.
        if (isPositiveOrder()) {
            timelineView.snapToBottom()
        } else {
            timelineView.snapToTop()
        }
    }

    override fun showBottomMenuBar() {
        super.showBottomMenuBar()
        // Before bottomMenuHelper exists, only the base bar is shown; the encrypt action is
        // visible only where the safe box config flag is on.
        if (::bottomMenuHelper.isInitialized) {
            bottomMenuHelper.bindMenuView(bottomMenuBar)
            val isSupportSafeBox = ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")
            bottomMenuBar?.menu?.findItem(R.id.action_encrypt)?.isVisible = isSupportSafeBox
            onBottomMenuHeightChanged(getBottomMenuHeight())
        }
    }

    // Does nothing when the message is already visible or there is no scroller.
    open fun showFastScrollerMessageView() {
        fastScroller?.takeIf { !it.isMessageVisible() }?.setMessageVisibility(View.VISIBLE)
    }

    open fun startPhotoPage(index: Int, isPreview: Boolean = false) {
        // 通过共享会话把当前快照数据传给大图页，异常只记录日志
        var shareId: String? = null
        // The shared session id stays null if the data ability is missing or the upload throws;
        // the ability is closed in every case.
        val dataAbility = (context?.applicationContext as? GalleryApplication)
            ?.getAppAbility(IDataAbility::class.java)
        if (dataAbility != null) {
            try {
                val snapshotData = timelineViewModel.snapshot
                val session = dataAbility.getShare()?.createSession()
                session?.uploadPayload(snapshotData)
                shareId = session?.id
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
            } finally {
                runCatching { dataAbility.close() }
            }
        }
        GLog.d(TAG, "timelineView.isSelectionMode:${timelineView.isSelectionMode} isPreview:$isPreview")
        // Outside preview, clicks in selection mode never open the photo page; the snapshot
        // session above is still created.
        if (timelineView.isSelectionMode && !isPreview) {
            GLog.d(TAG, "startPhotoPage. Current is selection mode, skip.")
            return
        }
        GLog.d(logTag, "startPicture: position: $index")
        val item = timelineView.curPresentation().timelineInfo.getActiveData(index)
        if (item == null) {
            GLog.e(logTag, "startPicture, invalid pos, position: $index")
            return
        }
        val bundle = Bundle()
        // Preview bundles open the photo page in its selection variant, with drag-out and rotation
        // disabled and the current selection id.
        if (isPreview) {
            val isSelectedMulti = if (isSelectedMulti()) 1 else 0
            bundle.apply {
                putInt("key_photo_type", 1)
                putInt("key_photo_select_multi_type", isSelectedMulti)
                putBoolean("key_enable_drag_out", false)
                putBoolean("key_enable_rotate", false)
                putInt("key_selection_data_id", timelineViewModel.selectionDataId)
            }
        }
        bundle.apply {
            putString("media-item-path", item.id)
            val position = item.position
            val presentation = timelineView.curPresentation()
            // The hint uses the item's own position with the same mirroring as toTimelineIndex,
            // e.g. totalCount 10 and position 3 give 6.
            val timelineIndex = if (presentation.revertLayoutDirection) {
                presentation.totalCount - position - 1
            } else {
                position
            }
            putInt("index-hint", timelineIndex)
            putString("shared_id", shareId)
            putBoolean("key_enter_photo_animate", true)
            putBoolean("key_view_revert", timelineView.curPresentation().revertLayoutDirection)
            putString("media_model_type", timelineViewModel.modelType)
            putString("media-set-path", timelineViewModel.modelPath)
            putString("position_controller", positionControllerKey)
            putString("current_page", trackAlbumPageInfo)
            getSelectedViewTypes(item.id)?.let { putString("key_view_type", it) }
            getSelectedCrops(item.id)?.let { putString("key_crop", it) }
            // 打开动画从 TimelineView 中该 Item 的区域开始
            putParcelable("open-animation-rect", timelineView.getAbsoluteItemRect(index))
            // Subclasses may add entries after the base keys, and can overwrite them.
            putMoreInfoToPictureBundle(this, index)
            putBoolean("key_statusbar_tint", currentShouldToolbarTint())
        }
        startPicture(bundle, isPreview)
    }

    // The share controller is disabled and dropped before the photo fragment is pushed onto the
    // full-screen container.
    open fun startPicture(bundle: Bundle, isPreview: Boolean) {
        GLog.d(TAG, "startPicture: bundle: $bundle, isPreview: $isPreview")
        oneTouchShareController?.disable()
        oneTouchShareController = null
        startByStack(
            containerId = findFullScreenContainerId(activity),
            postCard = PostCard("router://picture3d/picture_fragment"),
            data = bundle
        )
    }

    // The view model calls the handler with the selected paths once the submit finishes.
    fun submitSelection(completedHandle: (Set<Path>) -> Unit) {
        timelineViewModel.submitSelection(completedHandle)
    }

    fun updateFastScrollerMessage() {
        // The probe point is the thumb's image area at its bottom edge, on the left edge in RTL
        // and right edge otherwise, shifted by the thumb's translation.
        val gap = timelineView.curPresentation().layoutConfig.vGap
        val scroller = fastScroller
        scroller?.takeIf {
            it.visibility == View.VISIBLE &&
                    // 仅在 Scroller 展示文字时候，才考虑后续的计算以及设置工作
                    it.isMessageVisible()
        }?.run {
            val centerX = if (ResourceUtils.isRTL(context)) {
                left + translationX
            } else {
                right - getScrollerImgAreaWidth() + translationX
            }
            val centerY = bottom + translationY
            var visibleIdPair = timelineView.curPresentation().layouter.findVisibleItemUnder(centerX.toInt(), centerY.toInt())
            // If nothing lies under the probe, it is moved up by the layout's vertical gap, so a
            // point that falls into the gap between rows still finds an item.
            if (visibleIdPair.first == INVALID_INDEX) {
                // 底边下方没有找到时，向上偏移一个纵向间距再查找
                visibleIdPair = timelineView.curPresentation().layouter.findVisibleItemUnder(
                    centerX.toInt(),
                    centerY.toInt() - gap
                )
            }
            val node = timelineView.curPresentation().timelineInfo.getTimeNode(visibleIdPair.first)
            // With no node at that index the bubble keeps its previous text.
            if (node == null) {
                GLog.w(logTag) { "Node not exist for idx:$visibleIdPair" }
                return
            }
            val message = formatDateMessage(timelineView.curPresentation().type, node.timestamp)
            if (message.isNotEmpty()) {
                setMessage(message)
            }
        }
    }

    // Outside selection mode nothing changes; a negative count is recounted, 0 shows the "select
    // items" title and any other count the plural "selected" title, e.g. 3 gives the quantity
    // string for 3.
    open fun updateToolbarSelectedTitle(itemCount: Int = Int.MIN_VALUE) {
        if (timelineViewModel.isSelectionMode.value != true) {
            GLog.w(
                TAG,
                "updateToolbarSelectedTitle return isSelectionMode.vale:${timelineViewModel.isSelectionMode.value}"
            )
            return
        }
        val realCount = if (itemCount >= 0) itemCount else timelineViewModel.getSelectedItemCount()
        val title = if (realCount == 0) {
            resources.getString(R.string.base_title_select_image)
        } else {
            resources.getQuantityString(R.plurals.base_title_has_select, realCount, realCount)
        }
        toolbarSetter?.setTitle(title)
    }

    // Per-item notifications are ignored here; only a null path, which stands for a bulk change,
    // triggers the full refresh.
    override fun onSelectionChange(selectedItemPath: Path?, state: NotifyState) {
        selectedItemPath?.let {
            return
        }
        onSelectItemChange(-1, false)
    }

    // The fragment itself handles side pane events.
    override fun createSidePaneListener(): ISidePaneListener = this

    // Null lets the view model pick its own initial presentation.
    open fun getDefaultPresentationType(): String? = null

    // The id is looked up in the fragment's view by initFastScroller.
    abstract fun getFastScrollerId(): Int

    // The base class never maps a path to an index and always returns INVALID_INDEX.
    override fun getItemIndex(path: Path?): Int {
        return INVALID_INDEX
    }

    // Subclasses build the data model; the default path is the local timeline album and the
    // default arguments an empty Bundle.
    abstract fun getModel(modelPath: String = "/Local/TimelineAlbum", args: Bundle = Bundle()): BaseModel<MediaItem>

    // Optional crop string put into the photo page bundle under "key_crop"; null omits it.
    open fun getSelectedCrops(path: String): String? {
        return null
    }

    // Optional view type string put into the photo page bundle under "key_view_type"; null omits
    // it.
    open fun getSelectedViewTypes(path: String): String? {
        return null
    }

    // Subclasses return true to allow the share controller during selection mode.
    open fun getSupportOneTouchShare() = false

    // Extra tracking fields for a bottom menu item id; null adds none.
    open fun getTrackExtraMap(flag: Int): Map<String, String>? {
        return null
    }

    // When false, the filter menu item is hidden and isPersonalFiltered always returns false.
    open fun isSupportedPersonalFilter() = false

    // Must return exactly one presentation per sliding window, in the same order;
    // onAppUiStateChanged checks the count.
    abstract fun onCreatePresentations(): List<BasePresentation<*>>

    abstract fun onCreateSlidingWindows(): List<BaseSlidingWindow>

    // Called once, lazily, by the timelineViewModel delegate.
    abstract fun onCreateViewModel(): TimelineViewModel

    open fun onDataReloadFinish(type: String) {
    }

    open fun onDataReloadStart(type: String) {
    }

    open fun onPermissionDialogCancelClick() {
    }

    // Called just before the map page opens after the user allows network access.
    open fun onPermissionDialogOKClick() {
    }

    open fun onSpecialCountChange(type: String, bundle: Bundle) {}

    // Required per presentation type so subclasses can react to item counts.
    abstract fun onTotalCountChanged(type: String, count: Int)

    // Called last among the bundle entries in startPhotoPage with the clicked index.
    open fun putMoreInfoToPictureBundle(bundle: Bundle, index: Int) {
    }

    // Runs in onCreate before the view model is initialized, only when saved state exists.
    open fun restoreFragmentState(savedInstanceState: Bundle) {}

    override fun supportClickStatusBar(): Boolean = true

    open fun supportMapTitle(): Boolean {
        return true
    }

    companion object {
        /**
         * INVALID_INDEX matches the -1 used for "no item" throughout; POST_LAYOUT_DELAY is the
         * relayout delay in milliseconds.
         */
        const val INVALID_INDEX = -1
        const val POST_LAYOUT_DELAY = 500L
        private const val TAG = "BaseTimeNodeFragment"
    }
}
