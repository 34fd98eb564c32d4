/*
 * Base class for a timeline presentation: it joins a TimelineView to a layouter that the subclass
 * creates. initialize must run first, because most members use the lateinit layouter or
 * timelineView. It builds the layouter, registers this object as its visible-range and layout
 * listener, and then calls onInit. Size and data go to the layouter through onLayout and
 * updateTimeNodes. The layouter's callbacks come back through onLayoutComplete and the
 * visible-change methods, which pass them to optional listeners. Selection spec, checkbox
 * animation and mask visibility are observable values that push each real change to
 * stateChangeObservers.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.OnElementClickListener
import com.oplus.gallery.business_lib.timeline.layout.OnLayoutVisibleChangeListener
import com.oplus.gallery.business_lib.timeline.view.PresentationAccessibilityTouchHelper
import com.oplus.gallery.business_lib.timeline.view.StateChangeObserver
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.DEFAULT_SELECT_MODE_SPEC
import kotlin.properties.Delegates
import kotlin.ranges.IntRange

/**
 * LAYOUT is the concrete layouter type returned by onCreateLayouter, so subclasses get typed
 * access to the layouter field.
 */
abstract class BasePresentation<LAYOUT : BaseLayouter>(
    config: LayoutConfig = LayoutConfig()
) : OnLayoutVisibleChangeListener, com.oplus.gallery.business_lib.timeline.layout.OnLayoutListener {

    companion object

    interface OnLayoutListener {
        fun onLayoutComplete(presentation: BasePresentation<*>)
    }

    var layoutConfig: LayoutConfig = config

    private var lastRefreshTime: Long = System.currentTimeMillis()

    lateinit var timelineView: TimelineView
    /**
     * Built once at construction from the class's runtime simple name and the constructor config,
     * so a later updateLayoutConfig does not change the tag.
     */
    open val tag: String = "TIMELINE.${javaClass.simpleName}#${config.type}"
    lateinit var layouter: LAYOUT
    val type: String get() = layoutConfig.type

    /**
     * The setter sends only real changes to the layouter, so the layouter must already exist;
     * initialize copies the stored value to the layouter it creates.
     */
    open var revertLayoutDirection = true
        set(value) {
            if (field != value) {
                field = value
                layouter.revertLayoutDirection = value
            }
        }

    /**
     * width and height are set only by onLayout and stay 0 until then, so updateTimeNodes skips
     * synchronous layout before the first onLayout.
     */
    var width = 0
    private var height = 0
    val stateChangeObservers = mutableListOf<StateChangeObserver>()
    var totalCount = -1

    var layoutVisibleChangeListener: OnLayoutVisibleChangeListener? = null
    var elementAnimationListener: ElementAdapter.OnAnimationListener? = null
    var layoutListener: OnLayoutListener? = null
    val tmpRect = Rect()
    val tmpRectF = RectF()
    val toolbarRect = Rect()
    private var foreground: Boolean = false
    /**
     * The JvmName is needed because this getter would otherwise have the same JVM signature as the
     * isForeground() function below.
     */
    val isForeground: Boolean
        @JvmName("isForegroundValue") get() = foreground

    fun isForeground(): Boolean = foreground
    var switchAnimation: ISwitchAnimation? = null
    /**
     * The setter acts only on a changed value: it runs the onPlaceHolderChanged hook and then
     * invalidates timelineView, which must already be set.
     */
    var placeHolder: TimelineView.PlaceHolder? = null
        set(value) {
            if (field != value) {
                field = value
                onPlaceHolderChanged(value)
                timelineView.invalidate()
            }
        }
    var accessibilityExplorer: PresentationAccessibilityTouchHelper? = null

    /**
     * Observers are notified and onSelectionModeChange runs only when the presentation supports
     * selection and the value changed. Without selection support the new spec is stored silently.
     */
    private val selectModeSpecDelegate = Delegates.observable(DEFAULT_SELECT_MODE_SPEC) { _, oldValue, newValue ->
        if (supportSelection() && oldValue != newValue) {
            for (observer in stateChangeObservers) {
                observer.setSelectModeSpec(newValue)
            }
            onSelectionModeChange()
        }
    }

    private val checkBoxAnimEnableDelegate = Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            for (observer in stateChangeObservers) {
                observer.setCheckBoxAnimEnable(newValue)
            }
        }
    }
    /**
     * postInvalidate queues a redraw rather than drawing immediately, so this change may be made
     * off the UI thread.
     */
    private val maskVisibleDelegate = Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            for (observer in stateChangeObservers) {
                observer.setMaskVisible(newValue)
            }
            timelineView.postInvalidate()
        }
    }
    lateinit var timelineInfo: TimelineInfo
    var selectModeSpec: Int by selectModeSpecDelegate
    var isCheckBoxAnimEnable: Boolean by checkBoxAnimEnableDelegate
    var isMaskVisible: Boolean by maskVisibleDelegate

    open fun isAnimating(): Boolean = false

    open fun supportSelection(): Boolean = false

    open fun supportDiff(): Boolean = false

    var needResetScrollPosition = true

    open fun onAccentColorChanged() {
        for (observer in stateChangeObservers) {
            observer.notifyAccentColorChanged()
        }
    }

    /**
     * Storing the animation is what makes draw route to onDrawWhenSwitching while switchAnimation
     * stays non-null.
     */
    fun createSwitchAnimation(target: BasePresentation<*>, oldStartLine: Int, oldEndLine: Int): ISwitchAnimation {
        val animation = onSwitchAnimationCreate(target, oldStartLine, oldEndLine)
        switchAnimation = animation
        return animation
    }

    abstract fun onSwitchAnimationCreate(from: BasePresentation<*>, oldStartLine: Int, oldEndLine: Int): ISwitchAnimation

    open fun onBackground() {
        GLog.d(tag, "onBackground. visibleItem:${layouter.visibleItemRange()}, visibleNode=${layouter.visibleNodeRange()}")
    }

    /**
     * The foreground flag guards both transitions, so onBackground and onForeground each run once
     * per change and repeated calls do nothing. The flag starts false, so the first foreground()
     * call runs the hook.
     */
    fun background() {
        if (foreground) {
            foreground = false
            onBackground()
        }
    }

    open fun onSelectionModeChange() {
    }

    open fun updateLayoutConfig(config: LayoutConfig) {
        this.layoutConfig = config
        layouter.setConfig(config)
    }

    open fun updateHolders() {
    }

    open fun onForeground() {
        GLog.d(tag, "onForeground. visibleItem:${layouter.visibleItemRange()}, visibleNode=${layouter.visibleNodeRange()}")
    }

    fun foreground() {
        if (!foreground) {
            foreground = true
            onForeground()
        }
    }

    /**
     * Detaches the callbacks registered in initialize, plus the scroll listener, so the layouter
     * stops calling back into this presentation.
     */
    open fun onDestroy() {
        GLog.d(tag, "onDestroy")
        layouter.setOnVisibleRangeChangeListener(null)
        layouter.setOnLayoutListener(null)
        layouter.setOnScrollListener(null)
    }

    open fun onDataChange(diffResult: DiffResult? = null) {
    }

    /**
     * New nodes always reach the layouter, but layout happens here only once a size is known.
     * Holders are updated only when diffing is supported and a diff was given. Otherwise the nodes
     * wait for the next onLayout.
     */
    open fun updateTimeNodes(timeNodes: List<TimeNode>, diffResult: DiffResult?) {
        layouter.setTimeNodes(timeNodes)
        if (width > 0 && height > 0) {
            val updateHolder = supportDiff() && diffResult != null
            layouter.layoutSync(width, height, updateHolder)
        } else {
            GLog.d(tag, "updateTimeNodes. skip layout, width = ${width}, height = ${height}")
        }
    }

    open fun onPlaceHolderChanged(placeHolder: TimelineView.PlaceHolder?) {
    }

    abstract fun onCreateLayouter(): LAYOUT

    abstract fun onInit()

    abstract fun onDraw(canvas: Canvas)

    abstract fun onDrawWhenSwitching(canvas: Canvas)

    open fun isEnableFastScrollerMessage(): Boolean = false

    /**
     * Reads from timelineInfo, which is lateinit and must be assigned before the first call.
     */
    fun getViewData(index: Int): TimeViewData? {
        return timelineInfo.getActiveData(index)
    }

    /**
     * The steps run in a fixed order: the view is stored first so onCreateLayouter can use it,
     * listeners and direction are set up next, and onInit runs last with everything ready.
     */
    fun initialize(view: TimelineView) {
        GLog.d(tag, "initialize")
        this.timelineView = view
        layouter = onCreateLayouter()
        layouter.setOnVisibleRangeChangeListener(this)
        layouter.setOnLayoutListener(this)
        layouter.revertLayoutDirection = revertLayoutDirection
        onInit()
    }

    fun draw(canvas: Canvas) {
        if (switchAnimation != null) {
            onDrawWhenSwitching(canvas)
        } else {
            onDraw(canvas)
        }
    }

    fun paddingTop(): Int {
        return layouter.paddingTop
    }

    fun paddingBottom(): Int {
        return layouter.paddingBottom
    }

    /**
     * The layouter returns a pair, and only its second element, the item index, is returned.
     * outRect, when given, is filled by the layouter.
     */
    fun findVisibleItemUnder(x: Int, y: Int, outRect: Rect? = null, expandClickRegion: Boolean = false,
                             refItem: Boolean = true, nullIfContainer: Boolean = false): Int {
        val dispatchData = layouter.findVisibleItemUnder(x, y, outRect, expandClickRegion, refItem, nullIfContainer)
        return dispatchData.second
    }

    fun dispatchClickEvent(x: Int, y: Int, listener: OnElementClickListener?) {
        // The current selectModeSpec is passed along, and selection-less presentations pass true
        // as the fourth flag.
        layouter.dispatchClickEvent(x, y, false, !supportSelection(), selectModeSpec, listener)
    }

    /**
     * -1 means no item holds touch focus, and resetTouchFocus restores it.
     */
    var touchFocusIndex: Int = -1

    fun resetTouchFocus() {
        touchFocusIndex = -1
    }

    open val internalScrollbarEnable: Boolean get() = false

    open fun updateWidthWithAnimation(width: Int = timelineView.width) {
    }

    open fun updateWidthAsync(width: Int): Boolean = false

    /**
     * Distance left to the scroll limit. For example, a limit of 5000 at position 4200 gives 800.
     */
    open fun scrollToBottomDistance(): Int {
        return layouter.scrollLimit() - layouter.scrollPosition()
    }

    /**
     * The size is stored before the asynchronous layout starts, so later updateTimeNodes calls can
     * lay out synchronously with it.
     */
    open fun onLayout(width: Int, height: Int, rebuild: Boolean) {
        this.width = width
        this.height = height
        layouter.layoutAsync(width, height, rebuild)
    }

    open fun refreshRTLMode(rtlMode: Boolean) {
        layouter.setRTLMode(rtlMode)
    }

    /**
     * Resets the time node titles once the day (in milliseconds since epoch) has changed.
     */
    fun refreshTimeTitleIfNeed() {
        // Integer division by the milliseconds in a day gives a UTC day number. For example,
        // 86,399,000 is day 0 and 86,401,000 is day 1, so crossing UTC midnight resets the titles.
        if (lastRefreshTime / 86400000L != System.currentTimeMillis() / 86400000L) {
            timelineInfo.resetAllTimeNodeExtraInfo()
            lastRefreshTime = System.currentTimeMillis()
        }
    }


    fun setHeaderHeight(top: Int) {
        layouter.setHeaderHeight(top)
    }

    fun setFooterHeight(bottom: Int) {
        layouter.setFooterHeight(bottom)
    }

    fun setPadding(top: Int, bottom: Int) {
        layouter.setPadding(top, bottom)
    }

    fun setToolbarRect(rect: Rect) {
        toolbarRect.set(rect)
    }

    /**
     * The external listener is told first. The one-time scroll reset then waits for a layout that
     * actually has nodes, and until then the flag stays true. The scroll goes to the limit in
     * positive order and to the start otherwise.
     */
    override fun onLayoutComplete() {
        layoutListener?.onLayoutComplete(this)
        if (needResetScrollPosition && layouter.allNodeSize() > 0) {
            needResetScrollPosition = false
            if (ApiDmManager.settingDM.isPositiveOrder()) {
                layouter.scrollTo(layouter.scrollLimit())
            } else {
                layouter.scrollTo(layouter.scrollStart())
            }
        }
    }

    /**
     * Visible-range changes from the layouter are only passed on, and they are dropped when no
     * listener is set.
     */
    override fun onLayoutVisibleChanged(type: String, nodeRange: IntRange,
                                        blockRange: IntRange, itemRange: IntRange, dueToLayout: Boolean) {
        layoutVisibleChangeListener?.onLayoutVisibleChanged(type, nodeRange, blockRange, itemRange, dueToLayout)
    }

    override fun onPreLayoutVisibleChanged(type: String, nodeRange: IntRange,
                                           blockRange: IntRange, itemRange: IntRange) {
        layoutVisibleChangeListener?.onPreLayoutVisibleChanged(type, nodeRange, blockRange, itemRange)
    }

    /**
     * Uses the current layoutConfig, so unlike tag it follows updateLayoutConfig.
     */
    override fun toString(): String {
        return layoutConfig.type
    }
}
