/*
 * Hosts the timeline list together with its cloud-sync header, footer and full-screen fast
 * scroller, and keeps all four in step. Scroll and touch callbacks from the timeline drive a
 * pull-down header: over-scrolling at the top grows or shrinks the header, and on release the list
 * either snaps to show the whole header or lets it fall back. Header callbacks bracket each header
 * height change, disabling timeline touches until the change ends. Flags such as isShowHeaderView,
 * isIdleState and overScrollY are shared by these callbacks, so their order of updates matters.
 * The fast scroller's position is mapped to and from the list's scroll range, and the footer is
 * translated to follow the end of the content.
 */
package com.oplus.gallery.timelinepage.childview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.SwitchAnimationListener
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller
import com.oplus.gallery.timelinepage.R
import com.oplus.gallery.timelinepage.footer.TimelineFooterLayout
import com.oplus.gallery.timelinepage.header.TimeLineHeaderCloudSyncTipsContainer
import com.oplus.gallery.timelinepage.header.TimelineHeaderLayout
import kotlin.math.abs

class TimelineFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), SwitchAnimationListener {

    /**
     * Presentation types that show a footer; spread into setFooterHeight and checked when a switch
     * animation starts or ends.
     */
    private val supportFooterTypes by lazy { arrayOf("DAY", "DAY_M") }

    private val timelineView: TimelineView by lazy { findViewById<TimelineView>(R.id.timeline) }
    private val fastScroller: FullScreenFastScroller by lazy {
        findViewById<FullScreenFastScroller>(R.id.timeline_fast_scroller)
    }
    private val footerView: TimelineFooterLayout by lazy { findViewById<TimelineFooterLayout>(R.id.timeline_footer_layout) }
    private val headerView: TimelineHeaderLayout by lazy { findViewById<TimelineHeaderLayout>(R.id.timeline_header_layout) }

    /**
     * Header margins are added to the header's own height to give the full over-scroll distance at
     * the top.
     */
    private val headerViewMarginBottom: Int by lazy {
        context.resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_timeline_header_view_margin_bottom).toInt()
    }

    private val headerViewMarginTop: Int by lazy {
        context.resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_timeline_header_view_margin_top).toInt()
    }

    /**
     * Raw Y of the previous fast-scroller touch event, so each ACTION_MOVE scrolls by its delta
     * only.
     */
    private var lastRawY = 0f
    /**
     * Current header height, set by the header's callbacks; 0 means no header, which also makes
     * limitOverScrollHeight 0.
     */
    var headViewHeight = 0
    /**
     * A third of the header height, e.g. 90 px gives 30, is the drag distance that decides whether
     * a release snaps the header open.
     */
    private val headThreshold: Int
        get() {
            return headViewHeight / 3
        }

    /**
     * Full top over-scroll distance: for a 90 px header with margins 12 and 8 it is 110, and the
     * timeline is parked at scrollY -110 while the header shows.
     */
    private val limitOverScrollHeight: Int
        get() = if (headViewHeight == 0) {
            0
        } else {
            headViewHeight + headerViewMarginTop + headerViewMarginBottom
        }

    /**
     * Sum of -dy over the current gesture while the header is resized; dragging down makes it
     * positive. Reset on each ACTION_DOWN.
     */
    private var overScrollY = 0

    /**
     * Set during the drag by overScrollHeadBy and read on ACTION_UP; true means the release should
     * animate to the fully shown header.
     */
    private var needFixHead = false
    /**
     * One-shot veto: canShowHeadCloudSyncView reads it and then clears it, so it blocks only the
     * next show request.
     */
    private var forceHideHeader = false
    private var isShowHeaderView = false
    /**
     * Set when a fling runs into the top over-scroll; while true overScrollHeadBy leaves the
     * header alone. Cleared when scrolling goes idle.
     */
    private var isOverScrollStatus: Boolean = false
    private var isUpdatingCloudSync = false
    /**
     * False from a touch-enabled ACTION_DOWN until ACTION_UP, ACTION_CANCEL or the idle scroll
     * state; isTimelineIdle builds on it.
     */
    private var isIdleState = false
    /**
     * Whether the current fast-scroller drag reports to onScrollerStateChangeListener; fixed at
     * ACTION_DOWN.
     */
    private var isScrollerDragging = false

    /**
     * Besides storing the flag, pushes it to the header's sync status (sync tips only on a
     * non-empty page in a day view) and to the footer's empty-page mode.
     */
    var isTimelineEmptyPage = false
        set(value) {
            field = value
            headerView.updateSyncHeaderStatus(
                value,
                !value && isSupportDayOnly()
            )
            footerView.isEmptyPageMode = value
        }

    var onScrollerStateChangeListener: OnScrollerStateChangeListener? = null
    var onDragStart: (() -> Unit)? = null

    /**
     * Listener registration is paired with removal in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        timelineView.addSwitchAnimationListener(this)
        timelineView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timelineView.removeSwitchAnimationListener(this)
        timelineView.removeOnScrollListener(scrollListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The timeline is given the fast scroller here, after the children exist.
        timelineView.fastScroller = fastScroller

        fastScroller.run {
            // Hiding the scroller reports a dismiss, and all scroller touches go through
            // onHeaderTouch.
            onHide = { onScrollerStateChangeListener?.onScrollerDismiss() }
            setOnTouchListener { view, event -> onHeaderTouch(view, event) }
        }

        // Outside the day views the timeline's own value is kept. With the header shown, a top
        // offset of exactly limitOverScrollHeight is not treated as over-scrolling, so the list
        // can rest there with the header open.
        timelineView.setOnViewStateListener(object : TimelineView.OnViewStateListener {
            override fun isOverScrolling(overY: Int, isOverScrolling: Boolean): Boolean {
                if (!isSupportDayOnly()) {
                    return isOverScrolling
                }
                var newOverScrolling = isOverScrolling
                if (isShowHeaderView && overY != 0) {
                    newOverScrolling = abs(overY) != limitOverScrollHeight
                }
                return newOverScrolling
            }
        })

        // Never consumes events outside the day views, only marking the state idle. Inside them it
        // tracks the gesture and may consume ACTION_UP to run the header snap.
        timelineView.setOnTouchEventInterceptor(object : TimelineView.OnTouchEventInterceptor {
            override fun onTouchEventIntercept(event: MotionEvent): Boolean {
                if (!isSupportDayOnly()) {
                    isIdleState = true
                    return false
                }

                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Each new gesture starts with a clean drag total and no snap decision.
                    overScrollY = 0
                    needFixHead = false
                    if (timelineView.isFling && timelineView.isOverScrolling) {
                        // isOverScrollStatus可保证从fling中进入到overScroll状态后可被拉起
                        isOverScrollStatus = true
                    }
                    // While touches are disabled by a header animation, a down event does not end
                    // the idle state.
                    if (timelineView.isTouchEventEnabled) {
                        isIdleState = false
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    isIdleState = true
                    val overY = timelineView.computeOverY()
                    val isOverScrolling = timelineView.isOverScrolling
                    GLog.d(TAG, 3) {
                        "[onTouchEvent]:ACTION_UP overY->$overY, overScrolling->$isOverScrolling, isShowHeaderView->$isShowHeaderView"
                    }
                    // Pulled far enough (see overScrollHeadBy), the release animates to the full
                    // header and the event is consumed; otherwise, when over-scrolling or not
                    // above the top, the header counts as hidden.
                    if (isOverScrolling && isScrollToHeadHeight(overY)) {
                        smoothToHead(overY)
                        return true
                    } else if (isOverScrolling || overY >= 0) {
                        isShowHeaderView = false
                    }
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    isIdleState = true
                }

                return false
            }
        })

        headerView.setHeadCloudSyncChangeListener(object :
            TimeLineHeaderCloudSyncTipsContainer.OnCloudSyncViewChangeListener {

            // currentHeadHeight 0 counts as the expand case. Showing needs expand or an already
            // shown header, an allowed update for tips, no pending force-hide and no switch
            // animation; the force-hide flag is cleared on every call.
            override fun canShowHeadCloudSyncView(currentHeadHeight: Int): Boolean {
                val expand = currentHeadHeight == 0
                GLog.d(
                    TAG,
                    "[canShowHeadCloudSyncView]" +
                            ": isShowHeaderView->$isShowHeaderView," +
                            "forceHideHeaderView = $forceHideHeader" +
                            ", scrollY->${timelineView.scrollY}" +
                            ",expand->$expand, isPressed->${fastScroller.isPressed}}"
                )
                val canShow =
                    !((!expand && !isShowHeaderView) || !canUpdateTimelineHead(true) ||
                            forceHideHeader || timelineView.isSwitchingAnimation)
                forceHideHeader = false
                return canShow
            }

            // Updates are allowed at once when the list is away from the top; at the top they wait
            // until the timeline is idle.
            override fun canUpdateHeadCloudSyncView() = !timelineView.isInTop || isTimelineIdle()

            override fun onCloudSyncViewVisible(isShow: Boolean) {
                GLog.d(TAG, "[onCloudSyncViewVisible]: isShow->$isShow")
                // When an update is not allowed the header is collapsed by its full height without
                // animation.
                if (!canUpdateTimelineHead(isShow)) {
                    isShowHeaderView = false
                    changeHeadViewHeightIfAllowed(limitOverScrollHeight, timelineView.scrollY, true)
                    return
                }

                if (isShow) {
                    showHeadWithAnim()
                } else {
                    hideHeadWithAnim(false)
                }
            }

            // Allows header changes only in a day view outside selection mode, while idle, and,
            // for showing tips, only when the list is at its top.
            private fun canUpdateTimelineHead(isShowTips: Boolean): Boolean {
                if (isSupportDayOnly().not()) {
                    GLog.d(TAG, "[canUpdateTimelineHead] isSupportDayOnly = ${timelineView.isSelectionMode}")
                    return false
                }
                if (isTimelineIdle().not()) {
                    GLog.d(TAG, "[canUpdateTimelineHead] isIdle = false")
                    return false
                }
                if (isShowTips && timelineView.isInTop.not()) {
                    GLog.d(
                        TAG,
                        "[canUpdateTimelineHead]:timelineView.paddingTop->${timelineView.scrollStart()},position->${timelineView.scrollPosition()}"
                    )
                    return false
                }
                return true
            }

            // The header's own height change is mirrored as an over-scroll of the same amount so
            // the list moves with it.
            override fun onHeadCloudSyncViewChanged(overY: Int) {
                if (overY != 0) {
                    timelineView.overScrollBy(overY, false)
                }
            }

            // The timeline's top over-scroll distance follows every header height change.
            override fun onUpdateCloudSyncViewHeight(height: Int) {
                this@TimelineFrameLayout.headViewHeight = height
                timelineView.setTopOverScrollDistance(limitOverScrollHeight)
            }

            // Starts a header change: overScrollHeadBy is blocked and timeline touches are off
            // until onAfterCloudSyncViewChanged.
            override fun onBeforeCloudSyncViewChanged(currentHeadHeight: Int) {
                isUpdatingCloudSync = true
                timelineView.isTouchEventEnabled = false
                this@TimelineFrameLayout.headViewHeight = currentHeadHeight
                timelineView.setTopOverScrollDistance(limitOverScrollHeight)
            }

            override fun onAfterCloudSyncViewChanged() {
                isUpdatingCloudSync = false
                timelineView.isTouchEventEnabled = true

                // After the change, any top over-scroll means the header is visible; the list is
                // reset to exactly -limitOverScrollHeight if it is off by any amount.
                val overY = timelineView.computeOverY()
                val headerViewFixedHeight = limitOverScrollHeight
                GLog.d(
                    TAG,
                    "[onAfterHeadUpdated]: overY->$overY,headLimitedHeight->$headerViewFixedHeight" +
                            ",isShowHeaderView->$isShowHeaderView"
                )
                if (overY < 0) {
                    isShowHeaderView = true
                    if (headerViewFixedHeight != abs(overY)) {
                        timelineView.scrollY = -headerViewFixedHeight
                    }
                }
            }
        })
    }

    /**
     * Footer height is handed to the timeline for the footer types after each layout, then the
     * footer is repositioned against the current presentation.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        timelineView.setFooterHeight(
            footerView.measuredHeight,
            *supportFooterTypes
        )
        footerView.timelinePaddingBottom = timelineView.paddingBottom
        updateFooterTranslation(timelineView.curPresentation())
    }

    fun onStart() {
        headerView.onStart()
        footerView.onStart()
    }

    fun onStop() {
        headerView.onStop()
        footerView.onStop()
    }


    /**
     * The footer is placed against the outgoing presentation and fades out over 250 ms only when
     * leaving a footer type.
     */
    override fun onSwitchAnimationStart(fromType: String, toType: String) {
        hideHeadWithoutAnim()
        updateFooterTranslation(timelineView.lastPresentation())
        if (fromType in supportFooterTypes) {
            footerView.animate()
                .alpha(0.0f)
                .setDuration(250)
                .setInterpolator(FOOTER_FADE_INTERPOLATOR)
                .start()
        }
    }

    /**
     * On arrival the footer follows the new presentation; it fades in for footer types and is
     * hidden at once for other types.
     */
    override fun onSwitchAnimationEnd(fromType: String, toType: String) {
        updateFooterTranslation(timelineView.curPresentation())
        if (toType in supportFooterTypes) {
            footerView.animate()
                .alpha(1.0f)
                .setDuration(250)
                .setInterpolator(FOOTER_FADE_INTERPOLATOR)
                .start()
        } else {
            footerView.alpha = 0.0f
        }
    }

    /**
     * Relays timeline scroll events to the header, footer and fast scroller.
     */
    private val scrollListener = object : TimelineView.OnScrollListener {
        override fun onScrollStateChanged(newState: Int, state: Int) {
            // 0: idle
            if (newState == 0) {
                isIdleState = true
                // Touches switched off by smoothToHead or a header change are enabled again once
                // scrolling settles.
                timelineView.isTouchEventEnabled = true
                if (!isSupportDayOnly()) {
                    return
                }
                GLog.d(TAG, "onViewIdle:isShowHeaderView:$isShowHeaderView")

                // onScrollStateChanged不管是否发生scroll状态都会回调，不能用于判断当前是否发生了overScroll
                isOverScrollStatus = false
                // A shown header is snapped to exactly the full over-scroll distance, e.g. from
                // -104 to -110.
                if (isShowHeaderView) {
                    val headerViewFixedHeight = limitOverScrollHeight
                    if (headerViewFixedHeight != abs(timelineView.computeOverY())) {
                        GLog.d(TAG, "onViewIdle:scrollY->${timelineView.scrollY}")
                        timelineView.scrollY = -headerViewFixedHeight
                    }
                }
                if (headerView.getShowSyncState()) {
                    headerView.checkNewCloudSyncViewStatus()
                }
            }
        }

        // Timeline scrollY from the previous onScrolled, so each call works with a delta.
        private var lastScrollY = 0

        override fun onScrolled(dy: Int) {
            val scrollY = timelineView.scrollY
            if (fastScroller.visibility == View.VISIBLE) {
                // Maps list position to scroller offset: position 500 in an extended limit 2100
                // with offset 100 gives 0.25, and a scroller limit of 800 puts the thumb at 200;
                // the ratio is capped at 1.
                val scrollLimit = getFastScrollerScrollLimit()
                val value = (timelineView.scrollPositionExtend().toFloat() /
                    (timelineView.scrollLimitExtend() - fastScrollerScrollOffset).toFloat()).coerceAtMost(1f)
                fastScroller.translationY = scrollLimit * value
            }

            // Header resizing is skipped when the header has no data.
            if (!headerView.isDataEmpty()) {
                overScrollHeadBy(scrollY - lastScrollY, lastScrollY)
            }

            val presentation = timelineView.curPresentation()
            // The footer tracks scrolling only for presentations that support selection.
            if (presentation.supportSelection()) {
                updateFooterTranslation(presentation)
            }

            lastScrollY = scrollY
        }
    }

    /**
     * Idle means no touch in progress, no fling and the fast scroller not pressed.
     */
    private fun isTimelineIdle(): Boolean {
        return isIdleState && !timelineView.isFling && !fastScroller.isPressed
    }

    /**
     * Turns a scroll delta at or above the top into a header height change. It only acts when sync
     * tips are on, no header change or fling over-scroll is running, a day view is active, the
     * list is not flinging, dy is non-zero and the previous scrollY was at or above the top.
     */
    private fun overScrollHeadBy(dy: Int, lastScrollY: Int) {
        val isShowSyncTips = headerView.getShowSyncState()
        val canScrollH =
            isShowSyncTips && !isUpdatingCloudSync && !isOverScrollStatus && isSupportDayOnly() &&
            !timelineView.isFling && dy != 0 && lastScrollY <= 0

        if (GProperty.DEBUG_SORT) {
            GLog.d(
                TAG,
                "[overScrollHeadBy]:" +
                        "dy->$dy, " +
                        "lastY->$lastScrollY," +
                        "state->${headerView.getShowSyncState()}," +
                        "isUpdateScroll->$isUpdatingCloudSync," +
                        "canScrollH->$canScrollH," +
                        "Fling->${timelineView.isFling}," +
                        "needH->$needFixHead," +
                        "headH->$headViewHeight," +
                        "Status->$isOverScrollStatus"
            )
        }

        if (canScrollH) {
            val newScrollY = lastScrollY + dy
            // A downward pull resizes the header only once the new position passes the header's
            // top margin; an upward move always tries.
            val needRecord = if (dy < 0) {
                if (newScrollY <= -headerViewMarginTop) {
                    changeHeadViewHeightIfAllowed(dy, lastScrollY)
                } else {
                    false
                }
            } else {
                changeHeadViewHeightIfAllowed(dy, lastScrollY)
            }

            // Only accepted resizes add to the gesture total.
            if (needRecord) {
                overScrollY -= dy
            }
            // Pulled to the full distance always snaps. Otherwise, e.g. threshold 30: dragging
            // down 40 gives overScrollY 40 and snaps; a net upward total snaps only while its size
            // stays at or below 30.
            needFixHead = if (newScrollY > -limitOverScrollHeight) {
                if (overScrollY < 0) {
                    abs(overScrollY) <= headThreshold
                } else {
                    abs(overScrollY) >= headThreshold
                }
            } else {
                true
            }
        } else if (timelineView.isFling) {
            val currentCloudSyncViewHeight = headerView.getCurrentCloudSyncViewHeight()
            if (timelineView.computeOverY() == 0 && currentCloudSyncViewHeight != 0) {
                GLog.d(TAG, "[checkCloudSyncViewVisible]: currentCloudSyncViewHeight->$currentCloudSyncViewHeight")
                headerView.changeHeadViewHeight(currentCloudSyncViewHeight)
            }
        }
    }

    /**
     * Resizes only when forced or while lastScrollY is not past -limitOverScrollHeight; with a
     * limit of 110, -120 is refused unless forced. The result tells callers whether the resize was
     * applied.
     */
    private fun changeHeadViewHeightIfAllowed(
        dy: Int,
        lastScrollY: Int,
        force: Boolean = false
    ): Boolean {
        val headLimitedHeight = -limitOverScrollHeight
        if (force || lastScrollY >= headLimitedHeight) {
            headerView.changeHeadViewHeight(dy)
            return true
        }
        if (GProperty.DEBUG_SORT) {
            GLog.d(
                TAG,
                "[changeHeadViewHeight]:dy->$dy," +
                        "lastScrollY->$lastScrollY," +
                        "headLimitedHeight->$headLimitedHeight"
            )
        }
        return false
    }

    /**
     * Collapses a shown header by its full height and returns the list to 0 at once; forceHide
     * also vetoes the next show request.
     */
    fun hideHeadWithoutAnim(forceHide: Boolean = false) {
        GLog.d(TAG, "[hideHeadWithoutAnim]: isShowHeaderView->$isShowHeaderView, force=$forceHide")
        if (isShowHeaderView) {
            isShowHeaderView = false
            changeHeadViewHeightIfAllowed(limitOverScrollHeight, timelineView.scrollY, true)
            timelineView.scrollY = 0
        }
        if (forceHide) {
            forceHideHeader = true
        }
    }

    /**
     * 从头部头部滚动到头部隐藏状态
     */
    private fun hideHeadWithAnim(forceHide: Boolean) {
        // With a top over-scroll the list animates back by -overY; with no over-scroll but a
        // header still taller than 0, the header is collapsed directly.
        val overY = timelineView.computeOverY()
        GLog.d(TAG, "[hideHeadWithAnim]: overY->$overY isShowHeaderView->$isShowHeaderView")
        if (overY < 0) {
            isShowHeaderView = false
            timelineView.startOverScroll(
                0, overY, 0, -overY,
                interpolator = HEAD_UPDATE_ANIM_INTERPOLATOR
            )
        } else if (headerView.getCurrentCloudSyncViewHeight() > 0) {
            isShowHeaderView = false
            changeHeadViewHeightIfAllowed(limitOverScrollHeight, timelineView.scrollY, true)
        }
        if (forceHide) {
            forceHideHeader = true
        }
    }

    /**
     * 从头部隐藏状态滚动到头部展示状态
     */
    fun showHeadWithAnim() {
        // Only starts from an exact zero offset, so a partly pulled list is not animated again.
        val overY = timelineView.computeOverY()
        GLog.d(TAG, "[showHeadWithAnim]: overY->$overY")
        if (overY == 0) {
            smoothToHead(overY)
        }
    }

    /**
     * Marks the header shown and blocks touches until the scroll goes idle, then animates the list
     * with the header-update curve.
     */
    private fun smoothToHead(overY: Int) {
        GLog.d(TAG, "[smoothToHeadByMotionUp]: start overScrollEnable->${timelineView.overScrollEnable}")
        isShowHeaderView = true
        timelineView.isTouchEventEnabled = false
        val tempOverY: Int = getOverScrollFixedY(overY, limitOverScrollHeight)
        timelineView.startOverScroll(
            0, overY, 0, tempOverY,
            interpolator = HEAD_UPDATE_ANIM_INTERPOLATOR
        )
    }

    /**
     * E.g. nowY 0 and head height 110 give -110; nowY -40 gives -70.
     */
    private fun getOverScrollFixedY(nowY: Int, headHeight: Int): Int {
        val tempOverY = nowY + headHeight
        GLog.d(TAG, "[getOverScrollFixedY]: tempOverY->${-tempOverY}")
        return -tempOverY
    }

    /**
     * [overY]是overScroll的距离。
     * 返回是否滚到到HeadView的高度，如果已经划到HeadView，就自动显示出HeadView
     */
    private fun isScrollToHeadHeight(
        overY: Int,
    ): Boolean {
        // Needs a real header, a pull below the top and the snap decision made during the drag.
        GLog.d(
            TAG,
            "[isScrollToHeadHeight]:" +
                    " fixHeadMaxHeight->$headViewHeight,overY->$overY,needFixHead->$needFixHead," +
                    "headerViewMarginTop->${headerViewMarginTop} "
        )
        return headViewHeight > 0 && overY < 0 && needFixHead
    }

    /**
     * True only for the DAY and DAY_M presentation types outside selection mode; most header logic
     * is gated on it.
     */
    fun isSupportDayOnly(): Boolean {
        val currentType = timelineView.curPresentationType()
        return (listOf(
            "DAY",
            "DAY_M"
        ).contains(currentType) && !timelineView.isSelectionMode)
    }

    fun hideFooterView() {
        footerView.visibility = View.GONE
    }

    fun showFooterView() {
        footerView.visibility = View.VISIBLE
    }

    /**
     * Distance left to the end of the content: limit 3000 - position 1000 - scrollY 0 - padding
     * 200 gives 1800, capped at the timeline height.
     */
    fun updateFooterTranslation(presentation: BasePresentation<*>) {
        val value = presentation.layouter.scrollLimit() - presentation.layouter.scrollPosition() -
                timelineView.scrollY - presentation.layouter.paddingBottom
        footerView.setTranslationY(value.coerceAtMost(timelineView.height).toFloat())
    }

    fun switchOrder(isOrder: Boolean) {
        // Only one of header or footer shows sync state: ordered mode uses the footer, the other
        // mode the header.
        if (isOrder) {
            setHeaderEnable(enable = false)
            setFooterEnable(enable = true)
        } else {
            setHeaderEnable(enable = true)
            setFooterEnable(enable = false)
        }
    }

    fun updateSpecialCount(bundle: Bundle) {
        footerView.updateSpecialCount(bundle)
    }

    fun setFooterEnable(enable: Boolean) {
        if (enable) {
            footerView.showSyncState()
        } else {
            footerView.hideSyncState()
        }
        footerView.refreshCloudSyncTipsView()
    }

    /**
     * Disabling also zeroes headViewHeight and the top over-scroll distance, so
     * limitOverScrollHeight becomes 0 afterwards.
     */
    fun setHeaderEnable(enable: Boolean, needAnimation: Boolean = false, forceHide: Boolean = false) {
        GLog.d(TAG) {
            "[setHeaderEnable]: enable->$enable, needAnimation=$needAnimation, " +
                "forceHideHeader=$forceHide, isDataEmpty=${headerView.isDataEmpty()}"
        }
        if (enable) {
            headerView.showCloudSyncState()
        } else {
            if (needAnimation) {
                hideHeadWithAnim(forceHide)
            } else {
                hideHeadWithoutAnim(forceHide)
            }
            headViewHeight = 0
            timelineView.setTopOverScrollDistance(0)
            headerView.hideCloudSyncState()
        }
    }

    /**
     * Only acts while the header is shown. On an empty page or away from the top it just hides it.
     */
    fun setHeadViewVisibleBySelectionMode(pullDown: Boolean) {
        if (!isShowHeaderView) {
            return
        }
        if (isTimelineEmptyPage) {
            GLog.d(TAG, "[isSelectionMode]: emptyPage")
            hideHeadWithoutAnim()
            headerView.updateSyncHeaderStatus(
                isTimelineEmptyPage,
                isTimelineEmptyPage.not() && isSupportDayOnly()
            )
            return
        }
        if (!timelineView.isInTop) {
            GLog.d(TAG, "[isSelectionMode]: scrollY->$scrollY,isInTop->false")
            hideHeadWithoutAnim()
            return
        }
        var headerViewFixedHeight = limitOverScrollHeight
        // pullDown resizes the header by +limit and leaves the list at 0; otherwise it resizes by
        // -limit and parks the list at -limit, both without forcing.
        val headHeight = if (pullDown) headerViewFixedHeight else -headerViewFixedHeight
        val expand = pullDown.not()
        val originalScrollY = timelineView.scrollY
        GLog.d(
            TAG,
            "[isSelectionMode]: scrollY->$originalScrollY,pullDown->$expand,headHeight->$headHeight"
        )
        changeHeadViewHeightIfAllowed(headHeight, originalScrollY, false)

        // scroll to status pre enter selection mode
        var scrollY = if (expand) {
            -headerViewFixedHeight
        } else {
            0
        }
        timelineView.scrollY = scrollY
    }

    /**
     * topPadding is added to both the header's and the fast scroller's base top margin; the
     * scroller's layout params are written back only when the margin actually changes.
     */
    fun setPadding(topPadding: Int, scrollLimitOffset: Int = 0) {
        headerView.let { view ->
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = resources
                .getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.base_timeline_header_view_margin_top) + topPadding
            view.layoutParams = lp
        }

        fastScroller.let { view ->
            val newMarginTop =
                view.resources.getDimensionPixelSize(R.dimen.base_timeline_tab_fast_scroller_margin_top_offset) + topPadding
            GLog.d(TAG, "refreshFastScrollViewMargin, top = $topPadding, newMarginTop = $newMarginTop")
            val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
            if ((lp?.topMargin ?: 0) != newMarginTop) {
                val currentLp = view.layoutParams as ViewGroup.MarginLayoutParams
                currentLp.topMargin = newMarginTop
                view.layoutParams = currentLp
            }
        }

        // The offset is subtracted from both the list's scroll range and the scroller's track in
        // onScrolled and onHeaderTouch.
        fastScrollerScrollOffset = scrollLimitOffset
        updateFooterTranslation(timelineView.curPresentation())
    }

    /**
     * Track length for the thumb: height 2000, bottom margin 40, top margin 100, paddings 30 and
     * 30, offset 100 give 1700. It is at least 1, since onHeaderTouch divides by it.
     */
    private fun getFastScrollerScrollLimit(): Int {
        val bottom = getHeight() - ((fastScroller.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        val top = ((fastScroller.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
            fastScroller.getPaddingTop() + fastScroller.getPaddingBottom()
        return (bottom - top - fastScrollerScrollOffset).coerceAtLeast(1)
    }

    private var fastScrollerScrollOffset = 0

    /**
     * Handles touches on the fast scroller and always consumes them. Down stops the list, asks the
     * parent not to intercept and hides the header; up or cancel releases the parent.
     */
    private fun onHeaderTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
                timelineView.stopScroll()

                lastRawY = event.rawY
                onDragStart?.invoke()

                hideHeadWithoutAnim()
                isScrollerDragging = timelineView.isFastScrollerMessageEnable
                if (isScrollerDragging) {
                    onScrollerStateChangeListener?.onScrollerActionDown()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                if (isScrollerDragging) {
                    onScrollerStateChangeListener?.onScrollerTouchActionUp()
                }
                isScrollerDragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Scroller movement is scaled to list movement: 10 px with a range of 2000 over a
                // 1700 track scrolls by 11.
                val dy = event.rawY - lastRawY
                lastRawY = event.rawY

                val scrollLimit = getFastScrollerScrollLimit()
                timelineView.scrollBy(
                    0,
                    (dy * (timelineView.scrollLimitExtend() - fastScrollerScrollOffset) / scrollLimit).toInt()
                )
                if (isScrollerDragging) {
                    onScrollerStateChangeListener?.let { listener ->
                        val isAtStart = fastScroller.translationY == 0f
                        val translationY = fastScroller.translationY
                        var isMovingUp = false
                        if (lastOverY == 0f && translationY > 0f) {
                            isMovingUp = true
                            lastOverY = translationY
                        } else {
                            lastOverY = translationY
                        }
                        listener.onScrollerActionMove(
                            isAtStart, isMovingUp, fastScroller.translationY >= scrollLimit
                        )
                    }
                }
            }
        }
        return true
    }

    /**
     * Thumb offset recorded on the previous move; starts at -1 so the first move cannot report
     * leaving 0.
     */
    private var lastOverY = -1f

    /**
     * Callbacks for fast-scroller drags; the move and down/up calls come only while
     * isScrollerDragging is set.
     */
    interface OnScrollerStateChangeListener {
        fun onScrollerActionDown()

        fun onScrollerActionMove(isAtStart: Boolean, isMovingUp: Boolean, isAtEnd: Boolean)

        fun onScrollerTouchActionUp()

        fun onScrollerDismiss()
    }

    companion object {
        const val HIDE_HEAD_HEIGHT = 0
        private const val TAG = "TimelineFrameLayout"

        /**
         * Both curves are cubic Bézier timings for PathInterpolator, one for header snaps and one
         * for the 250 ms footer fades.
         */
        private val HEAD_UPDATE_ANIM_INTERPOLATOR: Interpolator by lazy { PathInterpolator(0.30F, 0.0F, 0.10F, 1.0F) }
        private val FOOTER_FADE_INTERPOLATOR: Interpolator by lazy {
            PathInterpolator(0.33f, 0f, 0.67f, 1f)
        }

        /** The header's touch handling of [layout] (the form the shared touch listener calls). */
        @JvmStatic
        fun onHeaderTouch(layout: TimelineFrameLayout, view: View, event: MotionEvent): Boolean =
            layout.onHeaderTouch(view, event)
    }
}
