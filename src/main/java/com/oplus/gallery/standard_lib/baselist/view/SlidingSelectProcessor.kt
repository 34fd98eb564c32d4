/*
 * Turns a drag on a scrolling view into range selection, with auto-scroll while the finger stays
 * near the top or bottom edge. The host passes intercept events to processInterceptTouchEvent and
 * touch events to processTouchEvent. A GestureDetector fixes the gesture's mode on the first
 * scroll past touch slop: horizontal starts sliding selection, vertical means scrolling. While
 * selecting, moves extend the range through findItemPosition and onSlidingSelectRangeChanged. In
 * an edge band, autoScrollRunnable reposts itself every animation frame to scroll and extend the
 * range. reset clears all per-gesture state and calls onSlidingSelectEnd once if a selection had
 * started.
 */
package com.oplus.gallery.standard_lib.baselist.view

import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.Dimension
import androidx.annotation.Px
import androidx.annotation.VisibleForTesting
import androidx.core.view.ViewCompat
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.support.appcompat.R
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt
import com.oplus.gallery.foundation.ui.R as CR

abstract class SlidingSelectProcessor(val targetView: View) {
    companion object {
        private const val TAG = "SlidingSelectProcessor"

        /**
         * 自动滚动加速度的基准值（dp）
         */
        private const val BEGIN_SLIDING_VELOCITY = 200

        /**
         * 手指触摸模式_滑动多选
         */
        @VisibleForTesting
        const val MODE_SLIDING_SELECT = 0

        /**
         * 手指触摸模式_滚动
         */
        @VisibleForTesting
        const val MODE_SCROLL = 1

        /**
         * 手指触摸模式_未定义
         */
        @VisibleForTesting
        const val MODE_UNDEFINED = -1

        /**
         * 未定位到目标Item
         */
        const val NO_POSITION = -1

        /**
         * 根据手指触摸坐标，计算自动滚动速度
         *
         * @param y 手指触摸点y轴坐标
         * @param viewHeight 覆盖滚动范围的容器高度
         * @param topEdge 头部定义自动滚动起点的边缘区域范围，应大于0
         * @param bottomEdge 底部定义自动滚动起点的边缘区域范围，应大于0
         * @param maxVelocity 最大自动滚动速度
         *
         * @return 返回自动滚动速度，正数表示向下滚动，负数表示向上滚动，0表示不滚动
         */
        @VisibleForTesting
        fun computeAutoScrollVelocity(
            @Px y: Int,
            @Px viewHeight: Int,
            @Px topEdge: Int,
            @Px bottomEdge: Int,
            @Px maxVelocity: Int,
        ): Int {
            // The top band is tested first, so it wins if the two bands overlap. Example: topEdge
            // 100, maxVelocity 50, y 25 gives 1-0.25 = 0.75, so -38; any y at or below 0 clamps to
            // the full -50.
            val inTopEdge = y < topEdge
            val inBottomEdge = y > (viewHeight - bottomEdge)
            return when {
                inTopEdge -> {
                    // 在上边界区域，根据超出距离算出速度，y越小速度应该越大
                    -(maxVelocity * (1f - MathUtil.clamp(y, 0, topEdge) / topEdge.toFloat())).roundToInt()
                }

                // Example: viewHeight 1000, bottomEdge 100, maxVelocity 50, y 950 gives
                // (950-900)/100 = 0.5, so 25.
                inBottomEdge -> {
                    // 在下边界区域，根据超出距离算出速度，y越大速度应该越大
                    (maxVelocity * (MathUtil.clamp(y - (viewHeight - bottomEdge), 0, bottomEdge) / bottomEdge.toFloat())).roundToInt()
                }

                else -> {
                    // 不在自动滚动区域
                    0
                }
            }
        }

        /**
         * 根据手指触摸坐标，判断触摸模式
         *
         * @param downX 手指按下时x轴坐标
         * @param downY 手指按下时y轴坐标
         * @param moveX 手指移动时x轴坐标
         * @param moveY 手指移动时y轴坐标
         * @param touchThreshold 触摸阈值，移动距离超过该阈值认为手指在移动
         *
         * @return 返回触摸模式，-1表示未定义，0表示滑动多选，1表示滚动
         */
        fun computeTouchMode(downX: Float, downY: Float, moveX: Float, moveY: Float, @Px touchThreshold: Int): Int {
            // Example: dx 10, dy 4, threshold 8 gives a distance of about 10.8, which passes;
            // since 10 > 4 the mode is sliding select. Equal dx and dy fall to scroll.
            val x = abs(moveX - downX)
            val y = abs(moveY - downY)
            val mode: Int = when {
                // 移动距离未超过阈值，则不触发新的手指触摸模式
                sqrt(x * x + y * y) < touchThreshold -> MODE_UNDEFINED
                // 水平移动距离 大于 垂直移动距离，则判定为触发滑动多选
                x > y -> MODE_SLIDING_SELECT
                // 垂直移动距离 大于 水平移动距离，则判定为触发滚动
                else -> MODE_SCROLL
            }
            return mode
        }
    }

    /**
     * Passed to computeTouchMode as the distance that fixes the gesture's mode.
     */
    @Px
    val touchSlop = ViewConfiguration.get(targetView.context).scaledTouchSlop

    /**
     * Both edge bands use the same dimension, so the top and bottom auto-scroll zones are equally
     * tall.
     */
    @Dimension
    private val topEdgeHeight = targetView.context.resources.getDimensionPixelSize(R.dimen.toolbar_min_height)

    @Dimension
    private val bottomEdgeHeight = targetView.context.resources.getDimensionPixelSize(R.dimen.toolbar_min_height)

    /**
     * 自动滚动时，过渡的加速度
     */
    private val scrollVelocityScale = ResourceUtils.dp2px(
        targetView.context, BEGIN_SLIDING_VELOCITY.toFloat()
    ) / 1000.0F

    /**
     * 自动滚动的最大速度
     */
    private val maxScrollVelocity = targetView.context.resources
        .getDimensionPixelSize(CR.dimen.common_sliding_select_auto_scroll_velocity_max)

    /**
     * 自动滚动当前速度
     */
    private var currentScrollVelocity = maxScrollVelocity

    /**
     * Set only once onSlidingSelectStart has accepted the item under the down event.
     */
    private var slidingSelecting = false

    /**
     * Anchor of the range, i.e. the down item; NO_POSITION after reset.
     */
    private var slidingStart = 0

    /**
     * Last end sent to onSlidingSelectRangeChanged, compared against new hits to skip repeated
     * callbacks.
     */
    private var lastSlidingEnd = 0

    // 手指按下时的item位置
    private var downItemPosition = NO_POSITION

    /**
     * While true, touch moves stop updating the range directly and the runnable keeps reposting
     * itself.
     */
    private var autoScrolling = false

    /**
     * Pixels the runnable scrolls per frame; the sign from computeAutoScrollVelocity gives the
     * direction.
     */
    private var autoScrollVelocity = 0

    /**
     * Float.MIN_VALUE in these coordinates marks that the finger is not in an edge band, so the
     * runnable skips range updates.
     */
    private var lastTouchX = 0f

    private var lastTouchY = 0f

    /**
     * Events arriving before an ACTION_DOWN are dropped until the next down.
     */
    private var receivedActionDown = false

    /**
     * Fixed once per gesture by onScroll and cleared by onDown and reset.
     */
    private var touchMode = MODE_UNDEFINED

    var canSlidingSelect = true

    private var inSelectionMode = false

    /**
     * Reads and writes the detector's own flag, so no separate state is kept here.
     */
    var isLongPressEnabled: Boolean
        get() = gestureDetector.isLongpressEnabled
        set(value) {
            gestureDetector.setIsLongpressEnabled(value)
        }

    /**
     * 是否为滚动模式
     */
    val isScrollMode get() = touchMode == MODE_SCROLL

    val isSelectionMode: Boolean get() = inSelectionMode

    /**
     * 是否正在多选中
     */
    val isSlidingSelecting: Boolean get() = slidingSelecting

    /**
     * 触摸进入多选模式，区别于其他方式进入多选模式
     */
    var isTouchEventEnterSelectionMode: Boolean = false

    // 手势检测器
    private val gestureDetector = GestureDetector(
        targetView.context, object : GestureDetector.OnGestureListener {
            // Returns false so the detector does not claim the down event. It looks up the item
            // with filterEmpty true for later use as the selection anchor.
            override fun onDown(event: MotionEvent): Boolean {
                slidingSelecting = false // 手指按下，重置滑动多选
                touchMode = MODE_UNDEFINED // 标记手指按下，触摸模式重置
                downItemPosition = findItemPosition(event.x, event.y, true)
                return false
            }

            // Uses filterEmpty false, so only a hit on real content triggers the long-press
            // action.
            override fun onLongPress(event: MotionEvent) {
                GLog.d(TAG) { "onLongPress event:$event" }
                val itemPosition = findItemPosition(event.x, event.y, false)
                if (itemPosition == NO_POSITION) {
                    return
                }
                itemLongClickAction(itemPosition)
            }

            // The return value feeds processInterceptTouchEvent, so the parent claims the gesture
            // once selection has begun.
            override fun onScroll(event: MotionEvent?, eventMove: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (!canSlidingSelect) {
                    return false
                }
                // 判断手指触摸模式
                if (touchMode == MODE_UNDEFINED) {
                    // 标记手指按下，只要触摸过一次，触摸模式就不再变
                    touchMode = when {
                        // A selection entered by touch skips the direction test and always slides.
                        isTouchEventEnterSelectionMode -> MODE_SLIDING_SELECT
                        // With no down event, onScroll exits and the mode stays undefined, so the
                        // next move tries again.
                        event == null -> return false
                        else -> computeTouchMode(event.x, event.y, eventMove.x, eventMove.y, touchSlop)
                    }
                    // 判断是否为滑动多选模式
                    if (touchMode == MODE_SLIDING_SELECT) {
                        // Needs both an item under the down point and the subclass's consent.
                        // Start and last end then both equal the down item.
                        slidingSelecting = downItemPosition != NO_POSITION && onSlidingSelectStart(downItemPosition)
                        if (slidingSelecting) {
                            slidingStart = downItemPosition
                            lastSlidingEnd = downItemPosition
                        }
                    }
                }
                return isSlidingSelecting
            }

            override fun onFling(event1: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float) = false

            override fun onShowPress(p0: MotionEvent) = Unit

            override fun onSingleTapUp(p0: MotionEvent) = false
        }
    )

    val autoScrollRunnable = object : Runnable {
        private var lastFrameTime = -1L

        override fun run() {
            // lastFrameTime is -1 only on the very first run, which scrolls without adjusting the
            // velocity.
            val now = SystemClock.elapsedRealtime()
            val lastFrameTime = lastFrameTime
            if (lastFrameTime != -1L) {
                val timeDelta = (now - lastFrameTime).toInt()
                val accelerateSpeed = (scrollVelocityScale * timeDelta).toInt()
                currentScrollVelocity = MathUtil.clamp(accelerateSpeed, 1, maxScrollVelocity)
            }
            this.lastFrameTime = now
            // 滚动视图
            targetView.scrollBy(0, autoScrollVelocity)
            // 实时滑动多选区间
            if (lastTouchX != Float.MIN_VALUE && lastTouchY != Float.MIN_VALUE) {
                updateSlidingRange(lastTouchX, lastTouchY, true)
            }
            if (autoScrolling) {
                ViewCompat.postOnAnimation(targetView, this)
            }
        }
    }

    /**
     * 进入多选模式
     */
    open fun enterSelectionMode(canSlidingSelect: Boolean, isSupportLongPress: Boolean = true) {
        // Qualified because the parameter shadows the property.
        this@SlidingSelectProcessor.canSlidingSelect = canSlidingSelect
        isLongPressEnabled = isSupportLongPress
        this.inSelectionMode = true
    }

    /**
     * 退出多选模式
     */
    open fun exitSelectionMode() {
        canSlidingSelect = true
        // Leaving selection mode also switches long press off.
        isLongPressEnabled = false
        inSelectionMode = false
    }

    /**
     * 在RecyclerView.onInterceptTouchEvent()方法调用
     */
    open fun processInterceptTouchEvent(event: MotionEvent): Boolean {
        /**
         * 首先收到的事件不一定是ACTION_DOWN，可能是ACTION_MOVE，此时需要丢弃这些事件
         */
        if (event.action == MotionEvent.ACTION_DOWN) {
            receivedActionDown = true
        }
        if (!receivedActionDown) {
            GLog.e(TAG, "processInterceptTouchEvent. have not received ACTION_DOWN event, skip this touch event.")
            return false
        }
        // True when onScroll reports that sliding selection is active.
        val gestureDetectorConsume = gestureDetector.onTouchEvent(event)
        var isSlidingSelecting = gestureDetectorConsume || this@SlidingSelectProcessor.isSlidingSelecting
        // 收到一次ACTION_UP或者ACTION_CANCEL事件、或者有多指触摸时重置状态
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL || event.pointerCount > 1) {
            receivedActionDown = false
            reset()
        }
        return isSlidingSelecting
    }

    /**
     * 在RecyclerView.onTouchEvent()方法调用
     */
    fun processTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> {
                // ACTION_DOWN is handled too, so a gesture already selecting is updated from the
                // first event.
                if (isSlidingSelecting && canSlidingSelect) {
                    if (!autoScrolling) {
                        // During auto-scroll the runnable updates the range instead, so touch
                        // moves here are skipped.
                        updateSlidingRange(event.x, event.y, false)
                    }
                    if (isSlidingSelecting) {
                        autoScrollVelocity = computeAutoScrollVelocity(
                            event.y.toInt(), targetView.height, topEdgeHeight, bottomEdgeHeight, currentScrollVelocity
                        )
                        // 如果手指当前不在自动滚动边缘区域内，则将实时变量置为初始值，并停止自动滚动
                        if (autoScrollVelocity == 0) {
                            // Clearing the coordinates and removing the callback stops both
                            // scrolling and runnable range updates once the finger leaves the
                            // band.
                            lastTouchX = Float.MIN_VALUE
                            lastTouchY = Float.MIN_VALUE
                            autoScrolling = false
                            targetView.removeCallbacks(autoScrollRunnable)
                        } else {
                            // 如果手指当前位于自动滚动边缘，记录实时坐标
                            lastTouchX = event.x
                            lastTouchY = event.y
                            if (!autoScrolling) {
                                autoScrolling = true
                                // Removed before posting so that only one copy of the runnable is
                                // queued.
                                targetView.removeCallbacks(autoScrollRunnable)
                                ViewCompat.postOnAnimation(targetView, autoScrollRunnable)
                            }
                        }
                    }
                }
            }

            // Lifting any extra pointer also ends the selection.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                reset()
            }
        }
    }

    /**
     * 重置状态变量
     */
    fun reset() {
        slidingStart = NO_POSITION
        lastSlidingEnd = NO_POSITION
        lastTouchX = Float.MIN_VALUE
        lastTouchY = Float.MIN_VALUE
        autoScrolling = false
        targetView.removeCallbacks(autoScrollRunnable)
        // onSlidingSelectEnd fires only if a selection had started, and at most once per gesture.
        if (slidingSelecting) {
            slidingSelecting = false
            onSlidingSelectEnd()
        }
        touchMode = MODE_UNDEFINED // 标记手指抬起或取消，重置手指触摸模式
    }

    private fun updateSlidingRange(x: Float, y: Float, isAutoScrolling: Boolean) {
        // Uses filterEmpty true, the same lookup as the anchor in onDown.
        val slidingEnd = findItemPosition(x, y, true)
        // 仅在终点改变，且合理时，才更新滑动范围
        if (slidingEnd != NO_POSITION && lastSlidingEnd != slidingEnd) {
            val lastSlidingEndTemp = lastSlidingEnd
            lastSlidingEnd = slidingEnd
            // The anchor is sent unchanged, along with the new end and the previous end.
            onSlidingSelectRangeChanged(slidingStart, lastSlidingEnd, lastSlidingEndTemp, isAutoScrolling)
        }
    }

    /**
     * 在x，y处查找item的位置
     * @param x x位置
     * @param y y位置
     * @param filterEmpty 判断是否过滤空内容，如过是在查找item中间位置，此处不应过滤空内容，如果是找item点击，此处应过滤空内容
     *
     * @return NO_POSITION or valid position
     */
    abstract fun findItemPosition(x: Float, y: Float, filterEmpty: Boolean): Int

    /**
     * 当前选择模式下，长按item后的业务触发
     * @param position item位置
     */
    abstract fun itemLongClickAction(position: Int)

    /**
     * 滑动多选开始
     * @return 当前是否可以开始滑动多选
     */
    abstract fun onSlidingSelectStart(position: Int): Boolean

    /**
     * 当滑动多选的范围发生改变时的回调
     * @param start 滑动多选的开始位置
     * @param end 滑动多选的结束位置
     * @param lastEnd 上一个滑动多选的结束位置
     */
    abstract fun onSlidingSelectRangeChanged(start: Int, end: Int, lastEnd: Int, isAutoScrolling: Boolean)

    /**
     * 滑动多选结束
     */
    abstract fun onSlidingSelectEnd()
}
