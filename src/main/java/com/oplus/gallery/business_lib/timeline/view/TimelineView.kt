/*
 * Renders a scrollable, zoomable timeline grid and turns touch, wheel and programmatic scrolling
 * into content scroll, overscroll and clicks. Normal scrolling is handed to a PresentationManager,
 * which owns the presentations and their layouters. Only the overscroll past either end is kept in
 * the view's own scrollY, and a COUI overscroller springs it back. Touches pass through external
 * interceptors, sliding selection, pinch zoom and then two gesture detectors, one for taps and one
 * for drags and flings. Every scroll-state change reaches the registered OnScrollListeners.
 * Visible-range changes from the layouters are passed on to TimelineViewModel, and init must run
 * after timelineViewModel has been assigned.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.animation.COUIPhysicalAnimationUtil
import com.garberex.appcompat.scroll.COUIIOverScroller
import com.garberex.appcompat.scroll.SpringOverScroller
import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.aiunit.vision.EasingInterpolator
import com.oplus.gallery.addon.app.OplusJankWrapper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.helper.TimelineTrackHelper
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.selectionpage.SelectionTrackHelper
import com.oplus.gallery.business_lib.synergy.SynergyTouchInterceptor
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter
import com.oplus.gallery.business_lib.timeline.draw.BlockDrawable
import com.oplus.gallery.business_lib.timeline.layout.OnElementClickListener
import com.oplus.gallery.business_lib.timeline.layout.OnLayoutVisibleChangeListener
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.ISwitchFocusStrategy
import com.oplus.gallery.business_lib.timeline.presentation.ISyncScrollStrategy
import com.oplus.gallery.business_lib.timeline.presentation.PresentationManager
import com.oplus.gallery.business_lib.timeline.presentation.PresentationSwitchProcessor
import com.oplus.gallery.business_lib.timeline.presentation.SwitchAnimationListener
import com.oplus.gallery.business_lib.timeline.presentation.ZoomConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.ext.isRtl
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.standard_lib.baselist.view.AbstractItemClickProcessor
import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec
import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller
import java.io.PrintWriter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.properties.Delegates
import kotlin.ranges.IntRange
import kotlinx.coroutines.CoroutineScope

class TimelineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle), BasePresentation.OnLayoutListener, IAppUiObserver,
    OnLayoutVisibleChangeListener {

    companion object {
        /**
         * Scroll states reported to OnScrollListener.onScrollStateChanged; settling covers both
         * flings and spring-back after an overscroll.
         */
        const val SCROLL_STATE_IDLE: Int = 0
        const val SCROLL_STATE_DRAGGING: Int = 1
        const val SCROLL_STATE_SETTLING: Int = 2
        private const val TAG = "TIMELINE.TimelineView"
    }

    interface OnViewStateListener {
        /**
         * Lets a host override whether the view counts as overscrolling; it gets the raw
         * overscroll offset and the default answer, which is true whenever the offset is non-zero.
         */
        fun isOverScrolling(
            overY: Int, originIsOverScrolling: Boolean
        ): Boolean
    }

    interface OnHorizontalSlideChangeListener {
        fun onHorizontalSlideChange()
    }

    interface OnHorizontalSlideListener {
        /**
         * Asked once per gesture, with the down event, after the finger has moved past the touch
         * slop; returning true claims the gesture as a horizontal slide.
         */
        fun onInterceptHorizontalSlide(
            event: MotionEvent
        ): Boolean

        fun onHorizontalSliding(
            firstEvent: MotionEvent?, secondEvent: MotionEvent
        )
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(
            indexPath: Int
        ): Boolean
    }

    interface OnScrollListener {
        fun onScrolled(
            scroll: Int
        )

        fun onScrollStateChanged(
            state: Int, scrollWithPadding: Int
        )
    }

    interface OnTouchEventInterceptor {
        fun onTouchEventIntercept(
            event: MotionEvent
        ): Boolean
    }

    interface OnTouchEventListener {
        fun onTouchEvent(
            event: MotionEvent
        )
    }

    interface OnVisibleChangedListener {
        /**
         * Receives each non-empty visible range after the view model has been updated with it.
         */
        fun onVisibleChanged(
            type: String, nodeRange: IntRange, blockRange: IntRange, itemRange: IntRange
        )
    }

    /**
     * Index plus decoration flag; setPlaceHolder applies it only to the current presentation.
     */
    data class PlaceHolder(val index: Int, val decorationVisible: Boolean = false)

    /**
     * Tap handling only; it runs beside GestureProcessor on every event, so scrolling and flinging
     * are left to the other detector.
     */
    inner class ClickGestureProcessor : GestureDetector.OnGestureListener {
        override fun onDown(event: MotionEvent): Boolean {
            GLog.d(TAG) { "[ClickGestureProcessor] onDown" }
            // Returning true on down makes the click detector report the down as handled, so
            // onTouchEvent claims the whole gesture.
            return true
        }

        override fun onShowPress(event: MotionEvent) {}

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            GLog.d(TAG) { "[ClickGestureProcessor] onSingleTapUp" }
            // A tap that lands while a fling was running, or while the view is overscrolled, only
            // stops the motion and never opens an item.
            if (downInScrolling || isOverScrolling) {
                return false
            }
            val canShowSelectionMode = canShowSelectionMode
            val presentation = presentationManager.curPresentation
            // Hit-testing uses content coordinates: the view's overscroll offset scrollY is added
            // to the touch y.
            val indexPath = presentation.findVisibleItemUnder(event.x.toInt(), scrollY + event.y.toInt(), null, false, false, false)
            // In selection mode, a tap on an item opens it or toggles its checkbox; no tap is
            // routed to an item while a presentation switch was animating at touch-down.
            if (isSelectionMode && !switchingAnimation && indexPath >= 0) {
                var isClickPreview = false
                val itemRect = getAbsoluteItemRect(indexPath)
                val viewRect = Rect()
                getGlobalVisibleRect(viewRect)
                if (canShowSelectionMode) {
                    // Decides whether the tap fell outside the item's checkbox hot zone, which is
                    // 44 dp unless the debug draw mode supplies its own size; the global view rect
                    // and the RTL flag place that zone.
                    isClickPreview = AbstractItemClickProcessor.isPreview(
                        itemRect,
                        event.x.toInt(),
                        event.y.toInt(),
                        if (TimelineUtils.DRAW_DEBUG == 2) TimelineUtils.DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP
                        else ResourceUtils.dp2px(context, 44.0f),
                        viewRect,
                        isRtl()
                    )
                } else {
                    // With the selection UI hidden there is no checkbox to hit, so every tap
                    // counts as a preview.
                    isClickPreview = true
                }
                if (isClickPreview) {
                    elementClickListener?.onElementClick(-1, indexPath, "elementTypePreviewPicture")
                } else {
                    elementClickListener?.onElementClick(-1, indexPath, "elementTypePreviewCheckBox")
                }
                if (isTimelineAlbum) {
                    TimelineTrackHelper.trackSendSelectType("1")
                }
                SelectionTrackHelper.trackClickSelection(isClickPreview)
                GLog.d(TAG) {
                    "[ClickGestureProcessor] onSingleTapUp. indexPath=$indexPath, isClickPreview=$isClickPreview"
                }
                return true
            }
            // Outside selection mode, the current presentation resolves what lies under the tap
            // and calls the element click listener itself.
            presentationManager.curPresentation.dispatchClickEvent(event.x.toInt(), scrollY + event.y.toInt(), elementClickListener)
            return true
        }

        override fun onLongPress(e: MotionEvent) {}

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

        override fun onFling(event: MotionEvent?, other: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
    }

    /**
     * Drag and fling handling: the first movement past the slop fixes the gesture as vertical,
     * horizontal or neither for the rest of the gesture.
     */
    inner class GestureProcessor : GestureDetector.OnGestureListener {
        /**
         * Set once the movement passes the slop in any direction; from then on the gesture's
         * direction is fixed.
         */
        private var hasHorizontalSlide = false
        private var horizontalSliding = false
        private var verticalDragging = false
        /**
         * Becomes true only after the press was held long enough for onShowPress; a horizontal
         * slide needs this.
         */
        private var pressShown = false

        override fun onShowPress(event: MotionEvent) {
            GLog.d(TAG) { "[GestureProcessor] onShowPress" }
            pressShown = true
        }

        override fun onDown(event: MotionEvent): Boolean {
            // Any new touch stops a running fling or smooth scroll at once.
            stopScroll()
            hasHorizontalSlide = false
            horizontalSliding = false
            verticalDragging = false
            pressShown = false
            return true
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            GLog.d(TAG) { "[GestureProcessor] onSingleTapUp" }
            return false
        }

        override fun onScroll(
            event: MotionEvent?, eventMove: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            // Before the direction is fixed, only the distance from the down point is measured.
            // For example, dx 30 and dy 10 give about 31.6 px; if that exceeds touchSlop, the
            // gesture becomes horizontal when the press was shown and the listener accepts it.
            if (!hasHorizontalSlide && event != null) {
                val dx = abs(eventMove.x - event.x)
                val dy = abs(eventMove.y - event.y)
                val slop = sqrt((dy * dy + dx * dx).toDouble()).toFloat()
                if (slop > touchSlop) {
                    hasHorizontalSlide = true
                    // When dx equals dy, or when a horizontal move is not accepted, neither mode
                    // is set, so later moves in this gesture do nothing here.
                    if (dx < dy) {
                        verticalDragging = true
                    } else if (pressShown && horizontalSlideListener?.onInterceptHorizontalSlide(event) == true && dx > dy) {
                        horizontalSliding = true
                    }
                    // The parent may intercept again only when the gesture became neither a
                    // vertical drag nor a horizontal slide.
                    parent.requestDisallowInterceptTouchEvent(verticalDragging || horizontalSliding)
                }
            } else {
                if (verticalDragging) {
                    // distanceY is positive when the finger moves up, which scrolls the content
                    // forward; the move that fixed the direction is itself not applied.
                    draggingScrollBy(distanceY.toInt())
                } else if (horizontalSliding) {
                    horizontalSlideListener?.onHorizontalSliding(event, eventMove)
                    horizontalSlideChangeListeners.forEach {
                        it.onHorizontalSlideChange()
                    }
                }
            }
            return true
        }

        override fun onFling(event: MotionEvent?, other: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Flings start only from a vertical drag that is not overscrolled; an overscroll is
            // instead sprung back in onTouchEvent on ACTION_UP.
            if (!isOverScrolling && verticalDragging) {
                // Negated because an upward swipe has negative velocity but must scroll forward.
                viewFlinger.fling(-velocityY.toInt())
                return true
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {}
    }

    private var elementClickListener: OnElementClickListener? = null
    private var horizontalSlideListener: OnHorizontalSlideListener? = null
    /**
     * Stored for other classes to read; this view's gesture processors do not call it.
     */
    internal var itemLongClickListener: OnItemLongClickListener? = null
    private var viewStateListener: OnViewStateListener? = null
    var synergyTouchInterceptor: SynergyTouchInterceptor? = null
    var switchCallback: ((String, String) -> Unit)? = null
    /**
     * Created in init, so sliding selection is inactive before then.
     */
    private var slidingSelectProcessor: TimelineSlidingSelectProcessor? = null
    private var lifecycleScope: CoroutineScope? = null
    private var touchEventInterceptor: OnTouchEventInterceptor? = null
    var visibleChangeListener: OnVisibleChangedListener? = null
    var fastScroller: FullScreenFastScroller? = null
    lateinit var timelineViewModel: TimelineViewModel
    /**
     * When false, overScrollBy never moves scrollY, so scrolling stops hard at the ends.
     */
    var overScrollEnable = true
    var revertLayoutDirection = true
        set(value) {
            // Forwarded to the presentations only on a real change.
            if (field != value) {
                field = value
                GLog.d(TAG, "setRevertLayoutDirection. $value")
                presentationManager.revertLayoutDirection = value
            }
        }
    private val scrollBarMinHeight by lazy {
        resources.getDimensionPixelSize(R.dimen.common_toolbar_height)
    }
    /**
     * Default scroller for both flings and spring-back; overScroller may be swapped for another
     * COUIIOverScroller.
     */
    val defaultOverScroller: SpringOverScroller = SpringOverScroller(context).apply {
        setSpringBackTensionMultiple(2.15f)
    }
    private val viewFlinger = ViewFlinger()
    private val screenHeight = context.resources.displayMetrics.heightPixels
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    /**
     * Distance a finger must travel before GestureProcessor decides the gesture's direction.
     */
    private val touchSlop = context.resources.getDimensionPixelSize(R.dimen.base_timeline_scroll_slop)
    private val scaledVerticalScrollFactor by lazy {
        ViewConfiguration.get(context).scaledVerticalScrollFactor
    }
    internal val presentationManager = PresentationManager(this, this)
    internal val presentationSwitchProcessor = PresentationSwitchProcessor(this, presentationManager)
    private val fastScrollerMinHeight by lazy {
        resources.getDimensionPixelSize(R.dimen.common_full_screen_scroller_min_height)
    }
    var isTouchEventEnabled = true
        set(value) {
            GLog.d(TAG, "[setTouchEventEnable]: touchEventEnabled->$value")
            field = value
        }
    /**
     * Amount of top overscroll allowed before drag damping applies; with the default 0, any top
     * overscroll is damped.
     */
    private var topOverScrollDistance = 0
    /**
     * The overscroll state seen by the last computeScroll; it lets computeScroll end the
     * overscroll once the offset returns to zero through a drag.
     */
    private var wasOverScrolling = false
    var overScroller: COUIIOverScroller = defaultOverScroller
    /**
     * Set by startOverScroll so that computeScroll runs the overscroller even when scrollY is
     * zero; cleared in onOverScrollEnd.
     */
    private var forceOverScroll = false
    /**
     * Snapshot taken at ACTION_DOWN; for the whole gesture it blocks sliding selection, item taps
     * in selection mode and drags.
     */
    private var switchingAnimation = false
    /**
     * Any real change re-applies the select-mode spec to all presentations and enters or leaves
     * sliding selection.
     */
    var isSelectionMode: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            changeSelectionMode()
        }
    }
    var canShowSelectionMode: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            changeSelectionMode()
        }
    }
    private val gestureDetector by lazy { GestureDetector(context, GestureProcessor()) }
    private val clickGestureDetector by lazy { GestureDetector(context, ClickGestureProcessor()) }
    /**
     * Pinch gestures go to the switch processor's zoom listener by default; setOnZoomListener can
     * replace it.
     */
    private val pinchController by lazy { TimelinePinchController(context, presentationSwitchProcessor.zoomListener) }
    private val updateViewCallback = object : TimelineViewModel.UpdateViewCallback {
        override fun requestInvalidate(type: String) {
            // postInvalidate lets the view model request redraws from any thread; requests for a
            // background or non-current presentation are dropped.
            if (curPresentationType() == type && curPresentation().isForeground) postInvalidate()
        }
    }
    private val hideFastScrollerRunnable = Runnable { hideFastScroller() }
    private var accessibilityTouchHelper: TimelineAccessibilityTouchHelper = TimelineAccessibilityTouchHelper(this)
    private val scrollListener = com.oplus.gallery.business_lib.timeline.layout.OnScrollListener { refreshScrollOffset() }
    /**
     * Layout width excludes horizontal padding; onDraw shifts the canvas by paddingStart to match.
     */
    private var layoutRunnable: Runnable = Runnable {
        presentationManager.onLayout(width - paddingStart - paddingEnd, height)
    }
    var isLayoutEnabled = true
        set(value) {
            // Re-enabling layout runs any delayed layout at once instead of waiting for
            // postLayoutDelay's runnable.
            if (value != field && value) {
                handler?.removeCallbacks(layoutRunnable)
                presentationManager.onLayout(width - paddingStart - paddingEnd, height)
            }
            field = value
        }
    /**
     * True when the last touch-down landed while scrolling had not finished; such a tap is not
     * treated as a click.
     */
    var downInScrolling = false
    private var touchEventListeners: MutableList<OnTouchEventListener> = mutableListOf()
    private var scrollListeners: MutableList<OnScrollListener> = mutableListOf()
    private val horizontalSlideChangeListeners: MutableList<OnHorizontalSlideChangeListener> = mutableListOf()

    val isSwitchingAnimation: Boolean get() = presentationSwitchProcessor.isSwitching()
    val isInTop: Boolean get() = presentationManager.curPresentation.layouter.isInTop()
    val isInBottom: Boolean get() = presentationManager.curPresentation.layouter.isInBottom()
    val isScrollFinished: Boolean
        get() = overScroller.isCOUIFinished || overScroller.couiCurrY == overScroller.couiFinalY || viewFlinger.isOverScrolling
    val isOverScrolling: Boolean
        get() {
            val overY = computeOverY()
            // Any non-zero scrollY means overscroll, because normal scrolling never changes the
            // view's own scrollY.
            val originIsOverScrolling = overY != 0
            return viewStateListener?.isOverScrolling(overY, originIsOverScrolling) ?: originIsOverScrolling
        }
    val isFling: Boolean get() = viewFlinger.isFling
    val isTimelineAlbum: Boolean get() = timelineViewModel.modelType == "/Local/TimelineAlbum"
    val isFastScrollerMessageEnable: Boolean get() = presentationManager.curPresentation.isEnableFastScrollerMessage()
    val isLayoutCompleted: Boolean get() = presentationManager.curPresentation.layouter.isLayoutCompleted()
    /**
     * Changes are deduplicated; each real change notifies listeners with the position measured
     * from scrollStart, including the overscroll offset.
     */
    var scrollState: Int = SCROLL_STATE_IDLE
        @SuppressLint("WrongConstant")
        private set(state: Int) {
            if (field == state) {
                return
            }
            field = state
            scrollListeners.forEach {
                it.onScrollStateChanged(field, scrollY + scrollPositionExtend())
            }
            // Only the idle and dragging states are reported to the jank monitor; settling is not.
            when (field) {
                SCROLL_STATE_IDLE -> OplusJankWrapper
                    .gfxScrollState(context, 1, "timeline_scroll", OplusJankWrapper.ScrollState.Idle)

                SCROLL_STATE_DRAGGING -> OplusJankWrapper
                    .gfxScrollState(context, 1, "timeline_scroll", OplusJankWrapper.ScrollState.Drag)
            }
        }

    /**
     * timelineViewModel must already be assigned, since it is used here. The current presentation
     * also becomes the last one, so lastPresentation is valid before the first switch.
     */
    fun init(lifecycleScope: LifecycleCoroutineScope, presentations: List<BasePresentation<*>>, defaultType: String? = null) {
        GTrace.trace("TIMELINE.TimelineView.init") {
            this.lifecycleScope = lifecycleScope
            ViewCompat.setAccessibilityDelegate(this, accessibilityTouchHelper)
            presentationManager.setPresentations(presentations, defaultType)
            presentationManager.lastPresentation = presentationManager.curPresentation
            presentationManager.switchCallback = { from, to -> switchCallback?.invoke(from, to) }
            timelineViewModel.setUpdateViewCallback(updateViewCallback)
            presentationManager.setOnLayoutVisibleChangeListener(this)
            timelineViewModel.switchSlidingWindow(presentationManager.curPresentation.type)
            presentationManager.setOnScrollListener(scrollListener)
            // The lambda reads isSelectionMode on each call, so the processor always sees the
            // current mode.
            slidingSelectProcessor = TimelineSlidingSelectProcessor(this, presentationManager, timelineViewModel) { isSelectionMode }
            updateLayoutDirection()
            // Placeholder colours are global to BlockDrawable; the card background is made dark in
            // night mode.
            BlockDrawable.updateColor(
                context.getColor(R.color.base_timeline_gray_placeholder_color),
                DisplayUtils.getDarkColorWithNightMode(
                    context,
                    COUIThemeUtils.getThemeAttrColor(context, com.support.appcompat.R.attr.couiColorBackgroundWithCard)
                )
            )
        }
    }

    internal fun changeSelectionMode() {
        presentationManager.forEachPresentation { it.selectModeSpec = makeSelectModeSpec(isSelectionMode, canShowSelectionMode) }
        if (isSelectionMode) {
            // The same flag is passed for both arguments, so hiding the selection UI disables both
            // behaviours together.
            slidingSelectProcessor?.enterSelectionMode(canShowSelectionMode, canShowSelectionMode)
        } else {
            slidingSelectProcessor?.exitSelectionMode()
        }
        invalidate()
    }

    /**
     * Every drag step resets wasOverScrolling, so computeScroll does not end an overscroll while
     * the finger is still dragging.
     */
    private fun draggingScrollBy(dy: Int) {
        scrollState = SCROLL_STATE_DRAGGING
        wasOverScrolling = false
        val overY = computeOverY()
        // 超出允许的超滑范围时，按阻尼换算实际滑动距离
        val isOutOfRange = overY > 0 || overY < -topOverScrollDistance
        overScrollBy(if (isOutOfRange) COUIPhysicalAnimationUtil.calcRealOverScrollDist(dy, overY, screenHeight) else dy, false)
    }

    fun curPresentation(): BasePresentation<*> = presentationManager.curPresentation

    fun curPresentationType(): String = presentationManager.curPresentation.type

    fun lastPresentation(): BasePresentation<*> = presentationManager.lastPresentation

    // 总高度
    fun layoutHeight(): Int = presentationManager.curPresentation.layouter.layoutHeight()

    fun scrollStart(): Int = presentationManager.curPresentation.layouter.scrollStart()

    // UI上的限制位置
    fun scrollLimit(): Int = presentationManager.curPresentation.layouter.scrollLimit()

    fun scrollLimitExtend(): Int = scrollLimit() - scrollStart()

    // 当前页面顶部距离起点的距离
    fun scrollPosition(): Int = presentationManager.curPresentation.layouter.scrollPosition()

    fun scrollPositionExtend(): Int = (scrollPosition() - scrollStart())

    /**
     * Overscroll offset: negative past the top, positive past the bottom, and zero within the
     * content.
     */
    fun computeOverY(): Int = scrollY

    override fun canScrollVertically(direction: Int): Boolean {
        // A positive direction asks about scrolling toward the end, a negative one about scrolling
        // toward the start.
        return direction > 0 && !isInBottom || direction < 0 && !isInTop
    }

    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        return accessibilityTouchHelper.dispatchHoverEvent(event)
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        if (uiConfig.accentColor.isChanged()) {
            presentationManager.forEachPresentation { it.onAccentColorChanged() }
        }
    }

    fun updateFastScrollerRange(): Boolean {
        // Track height is the view height minus the fast scroller's top and bottom margins; for
        // example, 2000 - 100 - 150 = 1750. Without a fast scroller it is 0.
        val scrollHeight = fastScroller?.let {
            height - ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) -
                ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
        } ?: 0
        if (scrollHeight > fastScrollerMinHeight) {
            fastScroller?.setScrollHeightRange(fastScrollerMinHeight, scrollHeight)
        }
        // True only when the track is taller than the minimum height; callers hide the scroller
        // without animation otherwise.
        return scrollHeight > fastScrollerMinHeight
    }

    override fun onLayoutVisibleChanged(
        type: String, nodeRange: IntRange, blockRange: IntRange, itemRange: IntRange, isNewLayout: Boolean
    ) {
        // Empty ranges are logged and dropped, so neither the view model nor the listener ever
        // gets one.
        if (itemRange.isEmpty()) {
            GLog.w(TAG) {
                "onLayoutVisibleChanged. itemRange is empty, type=$type, itemRange=$itemRange"
            }
            return
        }
        GLog.d(TAG) {
            "onVisibleRangeChanged. isFling:$isFling, type[$type],node[$nodeRange],block[$blockRange],item[$itemRange],newLayout=$isNewLayout"
        }
        timelineViewModel.setVisibleRange(type, itemRange, blockRange, nodeRange)
        visibleChangeListener?.onVisibleChanged(type, nodeRange, blockRange, itemRange)
    }

    override fun onPreLayoutVisibleChanged(type: String, nodeRange: IntRange, blockRange: IntRange, itemRange: IntRange) {
        timelineViewModel.setPreVisibleRange(type, itemRange, blockRange, nodeRange)
    }

    override fun onLayoutComplete(presentation: BasePresentation<*>) {
        GLog.d(TAG, "onLayoutComplete. requestType=${presentation.type}")
        val layouter = presentation.layouter
        // A stored anchor is restored by scrolling it to the first visible row and then cleared.
        // This happens only once the layouter has nodes, so an empty layout keeps the anchor for a
        // later pass.
        if (layouter.allNodeSize() > 0) {
            layouter.anchorItemInfo?.let {
                layouter.scrollItemToFirstVisibleRow(it.first, it.second)
                layouter.anchorItemInfo = null
                presentation.needResetScrollPosition = false
            }
        }
        // Background presentations lay out silently; only the current one refreshes the scroll
        // offset and the fast scroller.
        if (presentation == presentationManager.curPresentation) {
            refreshScrollOffset()
            if (!updateFastScrollerRange()) {
                fastScroller?.setVisibilityWithoutAnimation(View.GONE)
            }
        }
    }

    override fun computeVerticalScrollExtent(): Int {
        // Thumb length scales as range squared over the content height, with a floor of the
        // toolbar height. For example, range 2000 and layout height 20000 give 200 px, or the
        // floor if that is larger.
        val extend = computeVerticalScrollRange()
        return max(extend * extend / max(layoutHeight(), 1), scrollBarMinHeight)
    }

    /**
     * Maps scrollPositionExtend onto the track left after the thumb. For example, with scrollStart
     * 0, layout height 20000, range 2000, extent 200 and position 9000: (9000*2000)/18000 = 1000,
     * times 1800/2000, gives 900.
     */
    override fun computeVerticalScrollOffset(): Int {
        val start = -scrollStart()
        val layoutHeight = layoutHeight()
        val extend = computeVerticalScrollRange()
        val extent = computeVerticalScrollExtent()
        // Both divisors are clamped to at least 1 so that an empty or zero-height layout cannot
        // divide by zero.
        val overY = max(layoutHeight - extend, 1)
        val overYt = max(height, 1)
        val diff2 = extend - extent
        return ((scrollPositionExtend() * extend + start * layoutHeight) / overY.toFloat() * (diff2 / overYt.toFloat())).toInt()
    }

    override fun computeVerticalScrollRange(): Int {
        val height = height
        // The range is the view height plus scrollStart, so a non-zero scrollStart grows the
        // track.
        val start = scrollStart()
        return start + height
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateLayoutDirection()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending fast-scroller hide so it cannot run after detach.
        handler?.removeCallbacks(hideFastScrollerRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(paddingStart.toFloat(), 0f)
        presentationManager.onDraw(canvas)
        canvas.restore()
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        // Handle mouse scrollwheel
        if (event.action == MotionEvent.ACTION_SCROLL && (event.source and InputDevice.SOURCE_CLASS_POINTER) != 0) {
            // A positive AXIS_VSCROLL, the wheel rolling up, becomes a negative scroll toward the
            // start.
            val vScroll = -(event.getAxisValue(MotionEvent.AXIS_VSCROLL) * scaledVerticalScrollFactor).toInt()
            // Goes through the overridden scrollBy, so wheel scrolling moves the presentations and
            // never overscrolls.
            scrollBy(0, vScroll)
        }
        // Always false, even after scrolling, so the event also reaches the default handling.
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // While layout is disabled, size changes are ignored until isLayoutEnabled is set to true
        // again.
        if (!isLayoutEnabled) {
            return
        }
        if (changed) {
            GLog.d(TAG, "onLayout. width=$width, height=$height, paddingStart=$paddingStart, paddingEnd=$paddingEnd")
            // A pending delayed layout is dropped, since this call already lays out at the new
            // size.
            handler?.removeCallbacks(layoutRunnable)
            presentationManager.onLayout(width - paddingStart - paddingEnd, height)
        }
    }

    fun onPause() {
        // Cancels any switch animation, stops scrolling, resets the overscroll state to idle and
        // hides the fast scroller; onVisibilityChanged runs the same steps when the view is
        // hidden.
        presentationSwitchProcessor.cancelAnimation()
        stopScroll()
        onOverScrollEnd()
        hideFastScroller()
    }

    fun onResume() {
        ignoreLongpressEvent(false)
        // 实现页面resume时去校正超滑位置的逻辑
        if (isOverScrolling) {
            // 判断当前超滑距离
            val overY = computeOverY()
            if (overY < 0) {
                // 顶部超滑，平滑滑动回顶部位置，滑动时长 300ms
                viewFlinger.smoothScrollBy(-scrollPositionExtend(), 300)
            } else if (overY > 0) {
                // 底部超滑，平滑滑动回底部限制位置，滑动时长 300ms
                viewFlinger.smoothScrollBy(scrollLimitExtend() - scrollPositionExtend(), 300)
            }
        }
        isTouchEventEnabled = true
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Listeners get the full position: the layouter offset from scrollStart plus any
        // overscroll in scrollY.
        val scroll = scrollY + scrollPositionExtend()
        scrollListeners.forEach {
            it.onScrolled(scroll)
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    fun onStart() {
        presentationManager.onStart()
    }

    fun onStop() {
        presentationManager.onStop()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is shown to the touch listeners first, even one that is later intercepted or
        // ignored.
        touchEventListeners.forEach {
            it.onTouchEvent(event)
        }
        val interceptor = synergyTouchInterceptor
        // A synergy interceptor takes the event before everything else and turns off long press
        // for the gesture.
        if (interceptor != null && interceptor.onInterceptTouchEvent(event)) {
            gestureDetector.setIsLongpressEnabled(false)
            return true
        }
        if (touchEventInterceptor?.onTouchEventIntercept(event) == true) {
            GLog.d(TAG, "[onTouchEvent]: onTouchEventIntercept")
            return true
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            GLog.d(TAG, "[onTouchEvent]: ACTION_DOWN,forceOverScroll->$forceOverScroll,enableTouchEvent->$isTouchEventEnabled")
            // With touch disabled, ACTION_DOWN is refused and the rest of the gesture is never
            // delivered.
            if (!isTouchEventEnabled) {
                return false
            }
            switchingAnimation = isSwitchingAnimation
            // Long press, used for selection, is enabled only for presentations that support
            // selection.
            gestureDetector.setIsLongpressEnabled(presentationManager.curPresentation.supportSelection())
            parent.requestDisallowInterceptTouchEvent(true)
            // Must be read before the gesture detector's onDown stops the flinger, otherwise it
            // would always be false.
            downInScrolling = !isScrollFinished
            if (!switchingAnimation) {
                clearFocusIndexCache()
            }
        }
        // Multi-touch and selection mode both keep the parent out and disable long press for this
        // gesture.
        if (event.pointerCount > 1 || isSelectionMode) {
            parent.requestDisallowInterceptTouchEvent(true)
            gestureDetector.setIsLongpressEnabled(false)
        }
        val overScrolling = isOverScrolling
        var isTouchEventProcess = false
        // While overscrolled, sliding selection and pinch are skipped and only the gesture
        // detectors see the event.
        if (!overScrolling) {
            var slideProcessed = false
            val processor = slidingSelectProcessor
            if (!switchingAnimation && processor != null) {
                // Sliding selection receives the event only when its intercept check accepts it.
                slideProcessed = processor.processInterceptTouchEvent(event)
                if (slideProcessed) {
                    processor.processTouchEvent(event)
                }
            }
            isTouchEventProcess = slideProcessed || pinchController.onTouchEvent(event)
        }
        // Both detectors see every event unless selection or pinch used it; the drag detector is
        // also skipped during a switch animation.
        val clickResult = isTouchEventProcess || clickGestureDetector.onTouchEvent(event)
        val gestureResult = isTouchEventProcess || (!switchingAnimation && gestureDetector.onTouchEvent(event))
        var touchHandled = clickResult || gestureResult
        // An ACTION_UP that no detector handled, for example the end of a drag that does not
        // fling, either springs the overscroll back or sets the state to idle.
        if (event.action == MotionEvent.ACTION_UP) {
            // 超滑回弹
            if (!touchHandled) {
                val overY = computeOverY()
                GLog.d(TAG, "[onTouchEvent]:ACTION_UP overY->$overY")
                // springBack toward 0 returning true means a spring-back was started;
                // computeScroll then drives it, as long as the view redraws.
                if (!overScrolling || !overScroller.springBack(0, overY, 0, 0, 0, 0)) {
                    scrollState = SCROLL_STATE_IDLE
                } else {
                    GLog.d(TAG, "[springBack]: start")
                    performHapticFeedback(307)
                    display?.let {
                        (overScroller as? SpringOverScroller)?.setRefreshRate(it.refreshRate)
                    }
                    postInvalidateOnAnimation()
                }
                touchHandled = true
            }
        }
        if (event.action == MotionEvent.ACTION_CANCEL) {
            // An unhandled cancel stops any fling and goes idle.
            if (!touchHandled) {
                viewFlinger.stop()
                scrollState = SCROLL_STATE_IDLE
                touchHandled = true
            }
        }
        return touchHandled
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding the view runs the same stop sequence as onPause.
        if (visibility != View.VISIBLE) {
            presentationSwitchProcessor.cancelAnimation()
            stopScroll()
            onOverScrollEnd()
            hideFastScroller()
        }
    }

    fun hideFastScroller() {
        fastScroller?.visibility = View.GONE
    }

    fun addSwitchAnimationListener(listener: SwitchAnimationListener) {
        presentationSwitchProcessor.addSwitchAnimationListener(listener)
    }

    fun removeSwitchAnimationListener(listener: SwitchAnimationListener) {
        presentationSwitchProcessor.removeSwitchAnimationListener(listener)
    }

    fun addOnTouchEventListener(listener: OnTouchEventListener) {
        // Duplicate registrations are ignored; the same holds for the scroll and horizontal-slide
        // listener lists.
        if (!touchEventListeners.contains(listener)) {
            touchEventListeners.add(listener)
        }
    }

    fun removeOnTouchEventListener(listener: OnTouchEventListener) {
        touchEventListeners.remove(listener)
    }

    fun addOnScrollListener(listener: OnScrollListener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener)
        }
    }

    fun removeOnScrollListener(listener: OnScrollListener) {
        scrollListeners.remove(listener)
    }

    fun addOnHorizontalSlideChangeListener(listener: OnHorizontalSlideChangeListener) {
        if (!horizontalSlideChangeListeners.contains(listener)) {
            horizontalSlideChangeListeners.add(listener)
        }
    }

    fun removeOnHorizontalSlideChangeListener(listener: OnHorizontalSlideChangeListener) {
        horizontalSlideChangeListeners.remove(listener)
    }

    fun addElementAnimationListener(listener: ElementAdapter.OnAnimationListener) = presentationManager.addElementAnimationListener(listener)

    fun removeElementAnimationListener(listener: ElementAdapter.OnAnimationListener) = presentationManager.removeElementAnimationListener(listener)

    /**
     * 根据传入的y值转换为当前view的位置 item index
     */
    fun findVisibleItemUnder(x: Int, y: Int): Int = presentationManager.curPresentation.findVisibleItemUnder(x, scrollY + y)

    /**
     * Moves the overscroll offset back toward zero first, then gives the rest to the
     * presentations, and puts whatever they return as used back into scrollY as overscroll. For
     * example, scrollY -50 and y 80 give consumed 50, which brings scrollY to 0, and leave 30 for
     * the presentations.
     */
    fun overScrollBy(y: Int, isInvokedByZoom: Boolean = true) {
        var consumed = 0
        if (scrollY < 0) {
            val newDy = min(scrollY + y, 0)
            consumed = newDy - scrollY
        } else if (scrollY > 0) {
            val newDy = max(scrollY + y, 0)
            consumed = newDy - scrollY
        }
        // With overscroll disabled, scrollY stays fixed and any amount the presentations do not
        // use is dropped.
        if (overScrollEnable) {
            super.scrollBy(0, consumed)
        }

        var left = y - consumed
        // The presentations' return value is subtracted from left; whatever remains is added to
        // scrollY as new overscroll.
        left -= presentationManager.scrollBy(left, isInvokedByZoom)
        if (overScrollEnable) {
            super.scrollBy(0, left)
        }
        if (y != 0) {
            updateScrollbarVisibility()
        }
    }

    override fun scrollBy(x: Int, y: Int) {
        // Bypasses View.scrollBy: only the presentations move, and scrollY, the overscroll offset,
        // is left as it is.
        presentationManager.scrollBy(y)
        if (y != 0) {
            updateScrollbarVisibility()
        }
    }

    fun scrollItemToVisibleRange(index: Int) {
        if (index != -1) {
            presentationManager.scrollItemToVisibleRange(index)
        }
    }

    fun refreshScrollOffset() {
        // Passing the same old and new positions still notifies the scroll listeners, with the
        // position taken from the layouter.
        onScrollChanged(scrollX, scrollY, scrollX, scrollY)
        invalidate()
    }

    fun updateLayoutDirection() {
        val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        presentationManager.refreshRTLMode(isRtl)
    }

    fun scrollToTop(smoothDuration: Int = 0) {
        // Blocked during sliding selection or a switch animation; while overscrolled, the call
        // does nothing.
        fun cantScroll(): Boolean = slidingSelectProcessor?.isSlidingSelecting == true || isSwitchingAnimation
        if (cantScroll()) {
            return
        }
        if (!isOverScrolling) {
            // The distance is the negated offset from scrollStart, so the content lands exactly on
            // scrollStart. With duration 0 it jumps in one frame.
            viewFlinger.smoothScrollBy(-scrollPositionExtend(), smoothDuration)
        }
    }

    fun snapToTop() {
        scrollToTop(300)
    }

    fun snapToBottom() {
        fun cantScroll(): Boolean = isSwitchingAnimation
        if (cantScroll()) {
            return
        }
        // Only a positive distance scrolls, and nothing happens while overscrolled or switching.
        val distance = presentationManager.curPresentation.scrollToBottomDistance()
        if (!isOverScrolling) {
            if (distance > 0) {
                viewFlinger.smoothScrollBy(distance, 300)
            }
        }
    }

    fun smoothScrollBy(dy: Int, duration: Int) {
        viewFlinger.smoothScrollBy(dy, duration)
    }

    fun updateHolders() {
        presentationManager.curPresentation.updateHolders()
    }

    fun ignoreLongpressEvent(isIgnored: Boolean) {}

    fun updateTotalCount(presentation: BasePresentation<*>, count: Int): Boolean {
        GLog.d(TAG, "updateTotalCount, totalCount=$count, presentation.totalCount=${presentation.totalCount}, presentation=$presentation")
        // Returns true only when the count changed; the new count is stored either way.
        val check = presentation.totalCount != count
        presentation.totalCount = count
        return check
    }

    fun updateTimeNodes(type: String, timeNodes: List<TimeNode>, diffResult: DiffResult?) {
        GLog.d(TAG, "updateTimeNodes. type: $type, nodes.size: ${timeNodes.size}, diffResult: $diffResult")
        presentationManager.presentation(type)?.updateTimeNodes(timeNodes, diffResult)
    }

    fun stopScroll() {
        viewFlinger.stop()
    }

    fun isPresentationReachable(type: String) = presentationManager.isPresentationReachable(type)

    fun registerObserver(lifecycleOwner: LifecycleOwner) {
        timelineViewModel.dataChangeLiveData.observe(lifecycleOwner) { (type, diffResult) ->
            GLog.d(
                TAG,
                "dataChangeLiveData.observe. type=$type diffResult=$diffResult, switching=" +
                    "${presentationSwitchProcessor.isSwitching()}, cur=${presentationManager.curPresentation.type}"
            )
            // Data for a non-current presentation, or data that arrives mid-switch, is passed on
            // with its diff cleared.
            if (presentationSwitchProcessor.isSwitching() || presentationManager.curPresentation.type != type) {
                diffResult?.clear()
            }
            presentationManager.presentation(type)?.onDataChange(diffResult)
            // Any diff entries the presentation left unconsumed are logged and cleared so they
            // cannot be applied again.
            if (diffResult != null && !diffResult.isEmpty()) {
                GLog.w(TAG, "dataChangeLiveData.observe. diffResult not consumed.")
                diffResult.clear()
            }
        }
    }

    fun updateWidthWithAnimation(width: Int = getWidth()) {
        presentationManager.forEachPresentation { it.updateWidthWithAnimation(width) }
    }

    fun updatePresentations(presentations: List<BasePresentation<*>>) {
        // Only presentations that already exist and have timeline info are updated; other types
        // are skipped. Each one records its first visible item as an anchor, unless it already has
        // one, so onLayoutComplete can restore the position.
        presentations.forEach { newPresentation ->
            val presentation = presentationManager.presentation(newPresentation.type)
                ?: return@forEach
            val info = timelineViewModel.timelineInfo(newPresentation.type)
                ?: return@forEach
            presentation.timelineInfo = info
            presentation.updateLayoutConfig(newPresentation.layoutConfig)
            if (presentation.layouter.anchorItemInfo == null) {
                presentation.layouter.anchorItemInfo = presentation.layouter.findFirstVisibleItem()
            }
        }
        GLog.d(TAG, "updatePresentations.")
        timelineViewModel.setUpdateViewCallback(updateViewCallback)
        timelineViewModel.switchSlidingWindow(presentationManager.curPresentation.type)
        updateLayoutDirection()
        clearFocusIndexCache()
    }

    fun clearFocusIndexCache() {
        presentationSwitchProcessor.clearFocusIndexCache()
        presentationManager.forEachPresentation { it.resetTouchFocus() }
    }

    fun getPresentation(type: String): BasePresentation<*>? {
        return presentationManager.getPresentation(type)
    }

    /**
     * Converts the item's content rect to window coordinates: it is offset by the view's window
     * position and moved up by the overscroll offset.
     */
    fun getAbsoluteItemRect(indexPath: Int): Rect {
        val itemRect = Rect()
        presentationManager.curPresentation.layouter.rectOfItem(indexPath, itemRect, true)
        val location = IntArray(2)
        getLocationInWindow(location)
        itemRect.offset(location[0], location[1] - scrollY)
        return itemRect
    }

    fun setFooterHeight(height: Int, vararg array: String) {
        presentationManager.forEachPresentation {
            if (it.type in array) {
                it.setFooterHeight(height)
            }
        }
    }

    fun setHeaderHeight(height: Int, pType: String) {
        presentationManager.setHeaderHeight(height, pType)
    }

    fun setMaskVisible(visible: Boolean) {
        presentationManager.forEachPresentation { it.isMaskVisible = visible }
    }

    fun setOnElementClickListener(listener: OnElementClickListener?) {
        elementClickListener = listener
    }

    fun setOnHorizontalSlideListener(listener: OnHorizontalSlideListener?) {
        horizontalSlideListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        itemLongClickListener = listener
    }

    fun setOnTouchEventInterceptor(interceptor: OnTouchEventInterceptor?) {
        touchEventInterceptor = interceptor
    }

    fun setOnViewStateListener(listener: OnViewStateListener?) {
        viewStateListener = listener
    }

    fun setOnZoomListener(listener: TimelinePinchController.OnZoomListener?) {
        if (listener != null) {
            // Passing null restores the switch processor's zoom listener instead of leaving pinch
            // without a listener.
            pinchController.zoomListener = listener
        } else {
            pinchController.zoomListener = presentationSwitchProcessor.zoomListener
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        presentationManager.setPadding(top, bottom)
    }

    fun setPlaceHolder(holder: PlaceHolder?) {
        if (holder == null) {
            // Null clears the placeholder on every presentation, while a holder is set only on the
            // current one.
            presentationManager.forEachPresentation { it.placeHolder = null }
        } else {
            presentationManager.curPresentation.placeHolder = holder
        }
    }

    fun setPresentationPadding(presentationType: String, top: Int, bottom: Int) {
        presentationManager.getPresentation(presentationType)?.setPadding(top, bottom)
    }

    fun setPresentationToolbarRect(presentationType: String, rect: Rect) {
        presentationManager.getPresentation(presentationType)?.setToolbarRect(rect)
    }

    fun setSyncScrollStrategy(strategy: ISyncScrollStrategy) {
        presentationManager.syncScrollStrategy = strategy
    }

    fun setTopOverScrollDistance(distance: Int) {
        topOverScrollDistance = distance
    }

    fun setZoomConfigUpdater(updater: ((ZoomConfig) -> Unit)?) {
        presentationSwitchProcessor.zoomConfigUpdater = updater
    }

    /**
     * Settling starts at once, and forceOverScroll keeps computeScroll advancing this scroll even
     * when scrollY is zero. A null interpolator is passed straight to the scroller.
     */
    fun startOverScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int = 250, interpolator: Interpolator? = null) {
        scrollState = SCROLL_STATE_SETTLING
        forceOverScroll = true
        overScroller.setInterpolator(interpolator)
        overScroller.startScroll(startX, startY, dx, dy, duration)
        invalidate()
    }

    fun startSwitchAnimation(
        fromPresentation: Int,
        targetPresentationType: String,
        duration: Long = 500L,
        switchStrategy: ISwitchFocusStrategy,
        isCancel: Boolean = false
    ) {
        GLog.d(TAG) {
            "startSwitchAnimation. fromPresentation=$fromPresentation, targetPresentationType=$targetPresentationType"
        }
        presentationSwitchProcessor.startSwitchAnimation(fromPresentation, targetPresentationType, duration, switchStrategy, isCancel)
    }

    fun getItemCrop(path: String): String {
        val rect = Rect()
        // The item's grid rect, looked up by path in the current presentation, gives a
        // width-to-height ratio that is matched to a CropRatio.
        val index = timelineViewModel.getItemIndexByPath(curPresentationType(), path)
        curPresentation().layouter.rectOfItem(index, rect)
        return CropRatio.getCropRatio(rect.width().toFloat() / rect.height()).typeName
    }

    fun getSlotWidth(type: String): Int {
        return presentationManager.presentation(type)?.layouter?.slotWidth() ?: 0
    }

    fun getItemViewType(path: String): Int {
        val index = timelineViewModel.getItemIndexByPath(curPresentationType(), path)
        return curPresentation().layouter.findItemGridType(index)
    }

    fun dump(pw: PrintWriter) {
        // use closes the writer when done; any failure, including from the view model's dump, is
        // logged and not thrown.
        runCatching {
            pw.use {
                it.println("\n\n\n")
                timelineViewModel.dump(pw)
            }
        }.exceptionOrNull()?.let {
            GLog.e(TAG, "dump fail, error message: ", it)
        }
    }

    /**
     * Drives flings and smooth scrolls one animation frame at a time, applying each frame's y
     * delta through overScrollBy. It keeps re-posting itself until the scroller finishes or an
     * overscroll is handed to spring-back.
     */
    inner class ViewFlinger : Runnable {
        /**
         * The scroller's y at the previous frame; each frame applies only the change since then.
         */
        private var lastFlingY = 0
        private val interpolator: Interpolator = EasingInterpolator.DEFAULT
        private var running = false
        /**
         * Set when restartAnimation is called during run, so the runnable is posted once after run
         * returns and not from inside it.
         */
        private var rerunPending = false
        var isFling = false
        /**
         * Set when a frame ends overscrolled; it marks the hand-over to springBack, and it makes
         * isScrollFinished report true.
         */
        var isOverScrolling = false

        override fun run() {
            scrollState = SCROLL_STATE_SETTLING
            rerunPending = false
            running = true
            //fling等惯性滑动步骤
            if (overScroller.computeScrollOffset()) {
                val newScrollPosition = overScroller.couiCurrY
                val dy = newScrollPosition - lastFlingY
                lastFlingY = newScrollPosition
                overScrollBy(dy, false)
                //处理超过可滑动范围进行回弹
                val overY = computeOverY()
                // Once the fling passes an end, the same scroller is switched to spring back from
                // the overscroll offset to zero.
                isOverScrolling = overY != 0
                if (isOverScrolling) {
                    overScroller.springBack(0, overY, 0, 0, 0, 0)
                }
                if (!isScrollFinished) {
                    restartAnimation()
                }
            }
            running = false
            if (rerunPending) {
                removeCallbacks(this)
                postOnAnimation(this)
            } else {
                //是否处于超滑状态，超滑状态由springBack接手回弹
                if (!overScrollEnable || !isOverScrolling) {
                    GLog.d(TAG, "[run]:ViewFlinger onListStopScrolling")
                    overScroller.abortAnimation()
                    isFling = false
                    scrollState = SCROLL_STATE_IDLE
                }
            }
        }

        fun smoothScrollBy(dy: Int, duration: Int) {
            // Starting both the scroller and lastFlingY at 0 makes the per-frame deltas add up to
            // exactly dy.
            lastFlingY = 0
            overScroller.startScroll(0, 0, 0, dy, duration)
            restartAnimation()
        }

        fun fling(velocityY: Int) {
            // Flings below the system minimum velocity only set the state to idle; faster ones are
            // clamped to the maximum.
            if (abs(velocityY) < minFlingVelocity) {
                scrollState = SCROLL_STATE_IDLE
                return
            }
            isFling = true
            val velocity = MathUtil.clamp(velocityY, -maxFlingVelocity, maxFlingVelocity)
            // This fling runs in layouter coordinates, starting from the current scroll position,
            // so the deltas match the content offset.
            lastFlingY = scrollPosition()
            overScroller.setInterpolator(interpolator)
            display?.let {
                (overScroller as? SpringOverScroller)?.setRefreshRate(it.refreshRate)
            }
            overScroller.fling(0, lastFlingY, 0, velocity, 0, 0, 0, 0)
            restartAnimation()
        }

        fun restartAnimation() {
            if (running) {
                rerunPending = true
            } else {
                removeCallbacks(this)
                postOnAnimation(this)
            }
        }

        fun stop() {
            // Stops without setting the scroll state; callers such as onTouchEvent or onPause
            // reset it.
            isFling = false
            removeCallbacks(this)
            overScroller.abortAnimation()
        }
    }

    /**
     * Clears the fling and forced-overscroll flags and returns to idle; computeScroll calls it
     * when a spring-back finishes.
     */
    fun onOverScrollEnd() {
        viewFlinger.isFling = false
        forceOverScroll = false
        GLog.d(TAG, "[notifyOverScrollEnd]:isFling->false ${scrollState}->SCROLL_STATE_IDLE")
        scrollState = SCROLL_STATE_IDLE
    }

    override fun computeScroll() {
        // The switch processor advances its animation on every frame before the overscroll
        // handling.
        presentationSwitchProcessor.computeScroll()
        val isOverScrolling = isOverScrolling
        // The scroller is used here in scrollY coordinates: each frame's dy is its current y minus
        // scrollY. For example, springing back from -60, a scroller value of -40 gives dy 20.
        if ((overScrollEnable && isOverScrolling) || forceOverScroll) {
            if (overScroller.computeScrollOffset()) {
                val oldY = computeOverY()
                val y = overScroller.couiCurrY
                val dy = y - oldY
                if (dy != 0) {
                    overScrollBy(dy, false)
                }
                if (overScroller.isCOUIFinished) {
                    overScroller.abortAnimation()
                    GLog.d(TAG, "[computeScroll]: overScroller.isCOUIFinished")
                    onOverScrollEnd()
                } else {
                    scrollState = SCROLL_STATE_SETTLING
                }
                // Redraws again when no scrollbar fade started one, so the next frame calls
                // computeScroll.
                if (!awakenScrollBars()) {
                    postInvalidateOnAnimation()
                }
            }
        } else if (overScrollEnable && wasOverScrolling && !isOverScrolling) {
            overScroller.abortAnimation()
            GLog.d(TAG, "[computeScroll]: else overScroller")
            onOverScrollEnd()
        }
        wasOverScrolling = isOverScrolling
    }

    fun updateScrollbarVisibility() {
        val internalScrollbarEnable = curPresentation().internalScrollbarEnable
        // Presentations with an internal scrollbar use the view's own thumb, set up once, instead
        // of the fast scroller.
        if (internalScrollbarEnable) {
            if (verticalScrollbarThumbDrawable == null) {
                verticalScrollbarThumbDrawable = context.getDrawable(R.drawable.base_internal_scroller_bar)
                isScrollbarFadingEnabled = true
            }
            awakenScrollBars()
        } else {
            val isFastScrollEnable = updateFastScrollerRange()
            //相册项比较多的话，才允许展示这个快速滚动组件
            if (layoutHeight() > height * 5.0f && isFastScrollEnable) {
                fastScroller?.visibility = View.VISIBLE
                handler?.run {
                    removeCallbacks(hideFastScrollerRunnable)
                    handler?.postDelayed(hideFastScrollerRunnable, 2000L)
                }
            } else {
                // A track too small hides it without animation; short content hides it in the
                // normal way.
                if (!isFastScrollEnable) {
                    fastScroller?.setVisibilityWithoutAnimation(View.GONE)
                } else {
                    hideFastScroller()
                }
            }
        }
    }

    fun postLayoutDelay(delay: Long) {
        // Replaces any earlier delayed layout, so only the latest delay takes effect; without a
        // handler nothing is posted.
        handler?.removeCallbacks(layoutRunnable)
        val result = handler?.postDelayed(layoutRunnable, delay)
        GLog.d(TAG, "postLayoutDelay, result = $result")
    }
}
