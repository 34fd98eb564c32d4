/*
 * Shows a timeline page where each time node draws only one item, its cover, and a sideways drag
 * steps that cover through the node's items with a light vibration on each change. While in the
 * foreground in single-column mode, a snapping over-scroller is swapped in. Flings, scroll stops,
 * layout passes, returning to the foreground and a pause after sliding then all end with the item
 * nearest the view's vertical center moved to that center. onInit registers the touch,
 * horizontal-slide and scroll listeners, and onDestroy removes them with any pending snap. Switch
 * animations to other presentations are chosen from the target's type.
 */
package com.oplus.gallery.timelinepage.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.animation.Interpolator
import com.oplus.aiunit.vision.EasingInterpolator
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.OutStateGetter
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.BaseSlotPresentation
import com.oplus.gallery.business_lib.timeline.view.SnapOverScroller
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.timelinepage.animation.PickedAndMyPhotoSwitchAnimation
import com.oplus.gallery.timelinepage.animation.PickedYMAndPickedDaySwitchAnimation
import com.oplus.gallery.timelinepage.animation.PickedYMSwitchAnimation
import com.oplus.gallery.timelinepage.animation.SlotFadeAnimation
import com.oplus.gallery.timelinepage.drawer.PickedYearSlotDrawer
import com.oplus.gallery.timelinepage.layouter.PickedYearLayouter
import com.oplus.gallery.timelinepage.layouter.PickedYearMonthItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs
import kotlin.math.min

/**
 * Binds the base slot presentation to the picked-year layouter and slot drawer; the config and
 * coroutine scope go straight to the base.
 */
class PickedYearPresentation(config: LayoutConfig, coroutineScope: CoroutineScope) :
    BaseSlotPresentation<PickedYearLayouter, PickedYearSlotDrawer>(config, coroutineScope) {

    companion object {
        // 使用开放 Fling 效果
        private val FLING_INTERPOLATOR: Interpolator = EasingInterpolator.DECELERATE_QUART
    }

    /**
     * Adding the config type to the tag keeps log lines from presentations with different types
     * apart.
     */
    override val tag: String = "TIMELINE.PickedYearPresentation#${config.type}"

    // 水平滑动模式相关属性
    private val horizontalDraggingSlop by lazy {
        // 水平滑动模式触点划过距离，避免短时间内滑过太多图片
        timelineView.resources.getDimensionPixelSize(
            com.oplus.gallery.basebiz.R.dimen.base_year_dragging_slot
        )
    }

    // 动画移动距离
    private val switchAnimationDistance: Int by lazy {
        // Lazy because it needs timelineView's resources; it is first read when a switch animation
        // to a YEAR, MONTH, DAY or DAY_M target is built.
        timelineView.context.resources.getDimensionPixelSize(
            com.oplus.gallery.basebiz.R.dimen.base_year_switch_animation_distance
        )
    }

    /**
     * Drawn only during switch animations, with its alpha taken from the running animation in
     * onDrawWhenSwitching.
     */
    val yearMonthItemDecoration = PickedYearMonthItemDecoration(Color.WHITE)

    /**
     * Rebuilt on every single-finger ACTION_DOWN in the foreground; while it is null, later events
     * give no feedback.
     */
    var pressFeedbackHelper: FeedbackAnimatorHelper? = null

    /**
     * Reads a field that is always true, so the internal scrollbar stays on.
     */
    override val internalScrollbarEnable: Boolean
        get() = internalScrollbarEnabled

    /**
     * Installed as the view's over-scroller only by updateOverScroller, and only while in the
     * foreground in single-column mode.
     */
    private val singleSnapOverScroller = object : SnapOverScroller(ContextGetter.context) {
        override fun fling(
            startX: Int,
            startY: Int,
            velocityX: Int,
            velocityY: Int,
            minX: Int,
            maxX: Int,
            minY: Int,
            maxY: Int,
        ) {
            // 使用开放 Fling 效果
            setInterpolator(FLING_INTERPOLATOR)
            // Passes unbounded Y limits in place of minY and maxY, so the Y end point is then set
            // by the item search below rather than by those bounds.
            super.fling(
                startX, startY, velocityX, velocityY,
                minX, maxX, Int.MIN_VALUE, Int.MAX_VALUE,
            )

            // Filled by findFinalItem with the bounds of the item the fling would stop on.
            val tmpRectFVelocity = Rect()
            val viewCenterY = layouter.viewCenterPosition
            // Adding viewCenterY turns a scroll offset into the content position under the view's
            // center, so both lookups find the item that would sit at the center.
            val finalIndex = layouter.findFinalItem(finalY + viewCenterY, tmpRectFVelocity)
            val startIndex = layouter.findFinalItem(startY + viewCenterY)
            // A fling too weak to leave its starting item is cancelled by keeping finalY at startY
            // and snapping back with a distance-based duration.
            if (finalIndex == startIndex) {
                finalY = startY
                GLog.d(
                    tag,
                    "fling. velocity too low. snap to center. velocityY=$velocityY"
                )
                snapToCenterItem(-1)
            } else {
                // Puts the found item's center on the view center: an item centered at 1800 with
                // viewCenterY 600 gives finalY 1200.
                finalY = tmpRectFVelocity.centerY() - viewCenterY
                GLog.d(
                    tag,
                    "fling. Fling success. finalIndex=$finalIndex, velocityY=$velocityY"
                )
            }
        }
    }

    private val internalScrollbarEnabled = true

    private val touchEventListener = object : TimelineView.OnTouchEventListener {
        override fun onTouchEvent(event: MotionEvent) {
            // Outside the foreground the press helper is neither rebuilt nor fed events.
            if (!isForeground) return
            // Groups every holder whose start index lies in the touched node's item range into one
            // virtual holder, so the whole node gets the press animation together.
            if (event.action == MotionEvent.ACTION_DOWN && event.pointerCount == 1) {
                pressFeedbackHelper = null
                val node = layouter.findVisibleItemUnder(event.x.toInt(), event.y.toInt())
                    .let { (nodeIndex, _) -> layouter.itemRangeOfNode(nodeIndex) }
                val targetList = itemAdapter.holders().filter {
                    it.startIndex in node
                }
                pressFeedbackHelper = FeedbackAnimatorHelper(
                    VirtualViewHolder(
                        timelineView,
                        targetList
                    ),
                    0
                )
            }
            // A second finger ends the press animation; single-finger events are fed to the helper
            // built on the last down.
            if (event.pointerCount != 1) {
                pressFeedbackHelper?.executeFeedbackAnimator(false)
            } else {
                pressFeedbackHelper?.enablePressFeedback(event)
            }
        }
    }

    /**
     * Reversed layout is not supported: the getter always returns false and the setter only logs a
     * warning.
     */
    override var revertLayoutDirection: Boolean
        get() = false
        set(_) {
            GLog.w(
                tag,
                "setRevertLayoutDirection. PickedMonthPresentation don't support revertLayoutDirection, skip."
            )
        }

    /**
     * Called on foreground, background and config change, since each may change whether snapping
     * applies.
     */
    private fun updateOverScroller() {
        timelineView.overScroller = (
            if (isForeground && layoutConfig.isSingleColumn) singleSnapOverScroller else timelineView.defaultOverScroller
        )
    }

    /**
     * forceTime below zero animates with a duration that grows with distance, zero jumps at once,
     * and above zero animates for exactly that many milliseconds.
     */
    private fun snapToCenterItem(forceTime: Int) {
        if (!isForeground || !layoutConfig.isSingleColumn) return

        // Nothing is snapped while the layouter reports being at the top.
        if (layouter.isInTop) return
        val rectF = Rect()
        val viewCenterY: Int = layouter.viewCenterPosition
        // dy is how far to scroll so the center item's middle meets the view center:
        // scrollPosition 1000, viewCenterY 600 and item centerY 1700 give dy 100.
        val finalIndex = layouter.findFinalItem(layouter.scrollPosition() + viewCenterY, rectF)
        val dy = rectF.centerY() - viewCenterY - layouter.scrollPosition()

        val isDownWhenTop = dy < 0 && layouter.isInTop
        val isUpWhenBottom = dy > 0 && layouter.isInBottom

        // 如果dy足够小，则Snap不显著，不Snap
        if (abs(dy) > 5 && !isDownWhenTop && !isUpWhenBottom) {
            when {
                forceTime < 0 -> {
                    // 时长随滚动距离增加，最长2000ms
                    timelineView.smoothScrollBy(
                        dy,
                        min(((abs(dy).toFloat() / timelineView.height + 1) * 300).toInt(), 2000)
                    )
                }

                forceTime == 0 -> timelineView.scrollBy(0, dy)
                else -> timelineView.smoothScrollBy(dy, forceTime)
            }
        }

        GLog.d(tag) {
            "snapToCenterItem. Snap to center item. dy=$dy, finalIndex=$finalIndex" +
                    " viewCenter:$viewCenterY centerY:${rectF.centerY()} rect:$rectF" +
                    " scrollPosition:${layouter.scrollPosition()} paddingTop:${layouter.paddingTop} paddingBottom:${layouter.paddingBottom} viewHeight:${layouter.viewHeight}" +
                    " scrollStart:${layouter.scrollStart()} scrollLimit:${layouter.scrollLimit()}" +
                    " isDownWhenTop:$isDownWhenTop isUpWhenBottom:$isUpWhenBottom forceTime:$forceTime"
        }
    }

    /**
     * Leaving the foreground restores the view's default over-scroller.
     */
    override fun onBackground() {
        super.onBackground()
        updateOverScroller()
    }

    /**
     * Undoes every registration made in onInit and drops any pending delayed snap, so none runs
     * after destruction.
     */
    override fun onDestroy() {
        timelineView.removeOnTouchEventListener(touchEventListener)
        timelineView.removeOnScrollListener(snapScrollListener)
        timelineView.removeCallbacks(snapToCenterRunnable)
        super.onDestroy()
    }

    /**
     * Only slots are drawn; skipDraw limits them to each node's cover item.
     */
    override fun onDraw(canvas: Canvas) {
        onDrawSlot(canvas)
    }

    /**
     * Uses the alpha of the first non-null node animator, or 1f when there is none, for the
     * year-month decoration drawn with the slot animation.
     */
    override fun onDrawWhenSwitching(canvas: Canvas) {
        val switchAnimation = this.switchAnimation as? BaseSwitchAnimation<*, *> ?: return
        yearMonthItemDecoration.setAlpha(switchAnimation.nodeAnimators().values.firstNotNullOfOrNull {
            it as DecorationAnimator?
        }?.alpha ?: 1f)
        drawSlotAnimation(canvas, yearMonthItemDecoration)
    }

    /**
     * Returning to the foreground installs the snapping scroller and centers the nearest item at
     * once, without animation.
     */
    override fun onForeground() {
        super.onForeground()
        updateOverScroller()
        snapToCenterItem(0)
    }

    override fun onInit() {
        super.onInit()
        timelineView.addOnTouchEventListener(touchEventListener)
        timelineView.setOnHorizontalSlideListener(object : TimelineView.OnHorizontalSlideListener {
            // 当前手势正在水平滑动模式下查看的node的nodeIndex
            private var slidingNodeIndex = -1

            // X of the previous event, used to get each move's dx.
            private var lastX = 0

            // 水平滑动模式触点划过距离accumulatedX，在该距离内不变更focusIndex
            private var accumulatedX = 0

            // Takes over the gesture only when the down lands on an item of a node holding more
            // than one item; that node then becomes the focus node.
            override fun onInterceptHorizontalSlide(eventDown: MotionEvent): Boolean {
                if (!isForeground) return false
                lastX = eventDown.x.toInt()
                slidingNodeIndex = -1
                val (nodeIndex, itemIndex) = layouter.findVisibleItemUnder(
                    eventDown.x.toInt(),
                    eventDown.y.toInt()
                )
                if (nodeIndex != -1) {
                    // A node index with no time node falls through to the skip log and returns
                    // false.
                    timelineInfo.getTimeNode(nodeIndex)?.apply {
                        if (itemCount > 1) {
                            slidingNodeIndex = nodeIndex
                            timelineInfo.focusNodeIndex = nodeIndex
                            GLog.d(
                                tag,
                                "onInterceptHorizontalSlide. Enter horizontalSlide mode. nodeIndex=$nodeIndex, node=$id, itemCount=$itemCount"
                            )
                            // A down inside such a node but off any item still records the node
                            // while declining the gesture.
                            return itemIndex >= 0
                        } else {
                            GLog.d(
                                tag,
                                "onInterceptHorizontalSlide. itemCount<=1. skip. node=$id"
                            )
                            return false
                        }
                    }
                }
                GLog.d(
                    tag,
                    "onInterceptHorizontalSlide. skip. itemIndex=$itemIndex"
                )
                return false
            }

            override fun onHorizontalSliding(eventDown: MotionEvent?, eventMove: MotionEvent) {
                val dx = eventMove.x.toInt() - lastX
                lastX = eventMove.x.toInt()
                // A move against the accumulated direction resets the total to 0: with 30
                // accumulated, a dx of -5 gives 0, not 25.
                accumulatedX = if (accumulatedX * dx >= 0) accumulatedX + dx else 0 //负责在正负方向来回拖动打断距离计算
                val timelineNode = timelineInfo.getTimeNode(slidingNodeIndex)
                if (timelineNode != null) {
                    //累积移动超过horizontalDraggingSlop才会改变focusIndex
                    val nextIndex = when {
                        // Dragging right past the slop steps to the previous item and dragging
                        // left to the next, clamped to the node's range; with range 10..14 and
                        // cover 10, a right drag stays at 10.
                        accumulatedX >= horizontalDraggingSlop -> {
                            accumulatedX = 0
                            MathUtil.clamp(
                                timelineNode.coverIndex - 1,
                                timelineNode.itemRange.first,
                                timelineNode.itemRange.last
                            )
                        }
                        accumulatedX <= -horizontalDraggingSlop -> {
                            accumulatedX = 0
                            MathUtil.clamp(
                                timelineNode.coverIndex + 1,
                                timelineNode.itemRange.first,
                                timelineNode.itemRange.last
                            )
                        }
                        else -> timelineNode.coverIndex
                    }
                    // Vibrates and redraws only when the cover actually changes, so pushing past
                    // either end stays silent.
                    if (timelineNode.coverIndex != nextIndex) {
                        val context: Context = timelineView.context

                        VibratorUtils.vibrate(
                            context,
                            VibratorUtils.EffectType.VIBRATE_TYPE_WEAK
                        )
                        //这里更换nodeIndex对应的coverIndex
                        timelineNode.coverIndex = nextIndex
                        timelineView.invalidate()
                        GLog.d(
                            tag,
                            "onHorizontalSliding. coverIndex=${timelineNode.coverIndex}"
                        )
                    }
                    //只需要修改消费掉滑动的node的focus，其余可见区域的node需要focus，通过如下实现
                    timelineView.clearFocusIndexCache()
                    this@PickedYearPresentation.touchFocusIndex = timelineNode.coverIndex

                    // The subtitle is refreshed on every move, even when the cover did not change.
                    slotDrawer.showSubtitle(timelineNode.coverIndex)
                }
                // Each move restarts the timer, so the center snap runs 2 s after the last slide
                // event.
                timelineView.removeCallbacks(snapToCenterRunnable)
                timelineView.postDelayed(snapToCenterRunnable, 2000)
            }
        })
        timelineView.addOnScrollListener(snapScrollListener)
        // Applies only to the single-column snapping scroller.
        singleSnapOverScroller.setFriction(0.03f) // 调小惯性滑动距离
    }

    /**
     * Kept as one instance so the same object can be both posted and removed.
     */
    private var snapToCenterRunnable = Runnable { snapToCenterItem(-1) }

    /**
     * 松手/滑动结束时将最靠近中心的元素移动到中间。
     */
    private val snapScrollListener = object : TimelineView.OnScrollListener {
        override fun onScrolled(dy: Int) {}

        // Snaps only when the new state is 0, the stopped state.
        override fun onScrollStateChanged(newState: Int, scrollOffset: Int) {
            GLog.d(
                tag,
                "onScrollStateChanged. newState=$newState isForeground:$isForeground"
            )
            // 单列下，可以快速滑动。 停止状态(0)后需要将最近元素居中。
            if (isForeground
                && layoutConfig.isSingleColumn
                && newState == 0
            ) {
                snapToCenterItem(-1)
            }
        }
    }

    /**
     * Each finished layout pass re-centers the nearest item immediately.
     */
    override fun onLayoutComplete() {
        super.onLayoutComplete()
        snapToCenterItem(0)
    }

    /**
     * If either index is -1 a plain fade is used; otherwise the animation depends on the target's
     * type, and unknown types also fade.
     */
    override fun onSwitchAnimationCreate(
        target: BasePresentation<*>,
        selfIndex: Int,
        targetIndex: Int,
    ): ISwitchAnimation =
        if (selfIndex == -1 || targetIndex == -1) {
            SlotFadeAnimation(layouter, target.layouter)
        } else {
            when (target.type) {
                "PICKED_MONTH" -> PickedYMSwitchAnimation(this, target, true)
                "PICKED_DAY" -> PickedYMAndPickedDaySwitchAnimation(this, target, false)
                in listOf("YEAR", "MONTH", "DAY", "DAY_M") ->
                    PickedAndMyPhotoSwitchAnimation(
                        this,
                        target,
                        switchAnimationDistance,
                        true
                    )

                else -> SlotFadeAnimation(layouter, target.layouter)
            }
        }

    /**
     * In single-column mode, away from the top, the bottom distance is the scroll needed to center
     * the bottom item, computed the same way as in snapToCenterItem.
     */
    override fun scrollToBottomDistance(): Int {
        if (isForeground && layoutConfig.isSingleColumn && !layouter.isInTop) {
            val viewHalfHeight = layouter.viewCenterPosition
            val bottomItemIndex = layouter.bottomItemIndex()
            layouter.rectOfItem(bottomItemIndex, tmpRect)
            return tmpRect.centerY() - viewHalfHeight - layouter.scrollPosition()
        }
        return super.scrollToBottomDistance()
    }

    /**
     * Returns false only for the item that is its node's cover; all other items, and any item
     * whose node is missing, are skipped.
     */
    override fun skipDraw(itemIndex: Int): Boolean {
        val nodeIndex = layouter.nodeIndexOfItem(itemIndex)
        timelineInfo.getTimeNode(nodeIndex)?.apply {
            if (this.coverIndex == itemIndex) {
                return false
            }
        }
        return true
    }

    /**
     * Each config change builds and registers a new drawer and re-picks the over-scroller, since
     * the single-column flag may have changed.
     */
    override fun updateLayoutConfig(config: LayoutConfig) {
        super.updateLayoutConfig(config)
        val drawer = PickedYearSlotDrawer(timelineView)
        stateChangeObservers.add(drawer)
        slotDrawer = drawer
        updateOverScroller()
    }

    override fun onCreateLayouter(): PickedYearLayouter {
        return PickedYearLayouter(
            layoutConfig,
            object : OutStateGetter {
                // The layouter sees a switch in progress whenever a switch animation exists.
                override fun isSwitching(): Boolean = switchAnimation != null
            },
            coroutineScope
        )
    }

    /**
     * The drawer is added to the state-change observers as it is created.
     */
    override fun onCreateSlotDrawer(): PickedYearSlotDrawer =
        PickedYearSlotDrawer(timelineView).apply { stateChangeObservers.add(this) }

    override fun supportDiff(): Boolean = true

    override fun supportSelection(): Boolean = false
}
