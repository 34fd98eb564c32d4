/*
 * Drives touch-based sliding multi-select on a view by extending SlidingSelectProcessor. On
 * ACTION_DOWN outside selection mode it records the down point and schedules two delayed
 * long-press runnables. A move that settles a touch mode, or the end of the gesture, cancels those
 * runnables. Selection-mode changes and sliding range callbacks are forwarded to the
 * ISlidingSelector, and item lookup and long-click handling go through optional lambdas from the
 * caller. The per-gesture state (downX/downY, touchMode3, longPressHandled and
 * isTouchEventEnterSelectionMode) is reset on each ACTION_DOWN.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.oplus.aiunit.vision.SlidingSelectCallbackRunnable
import com.oplus.aiunit.vision.TextFormatter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.baselist.view.ISlidingSelector
import com.oplus.gallery.standard_lib.baselist.view.SlidingSelectProcessor
import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec

/**
 * 滑动选择过程跟踪器，完成用户触摸、滑动选择过程的参数叠加，完成长按选择操作
 */
open class SimpleSlidingSelectProcessor(
    targetView: View,
    protected val selector: ISlidingSelector,
    val itemLongClickCallback: ((position: Int) -> Unit)? = null,
    val positionResolver: ((x: Float, y: Float, isLongPress: Boolean) -> Int)? = null,
    protected val longClickFilter: ((position: Int) -> Boolean)? = null
) : SlidingSelectProcessor(targetView) {

    /**
     * Keeps its own reference to the constructor view so this class can post runnables on it,
     * remove them, and reach its parent.
     */
    protected val targetView2: View = targetView

    /**
     * 按下的点坐标
     */
    internal var downX: Float = 0.0f
    internal var downY: Float = 0.0f

    /**
     * Checked and cleared on ACTION_UP/ACTION_CANCEL; when it is true, that event returns
     * canSlidingSelect without reaching the superclass.
     */
    internal var longPressHandled: Boolean = false

    /**
     * 当前触摸方式，-1表示尚未确定
     */
    private var touchMode3: Int = -1

    /**
     * 触发长按Item的拖拽事件的runnable
     */
    protected val longPressDragRunnable: Runnable = SlidingSelectCallbackRunnable(this, 0)

    /**
     * 触发长按Item的选择事件的runnable
     */
    protected val longPressSelectRunnable: Runnable = SlidingSelectCallbackRunnable(this, 1)

    init {
        // 手动触发长按拖拽、选择事件
        isLongPressEnabled = false
    }

    /**
     * 移除长按操作事件
     */
    private fun removeLongPressCallbacks() {
        // Both runnables are always removed together; removing a runnable that is not queued does
        // nothing, so this can be called at any gesture boundary.
        targetView2.removeCallbacks(longPressDragRunnable)
        targetView2.removeCallbacks(longPressSelectRunnable)
    }

    /**
     * Only drops pending long-press runnables; longPressHandled and selection mode are left
     * unchanged.
     */
    fun cancelLongClickEvent() {
        // 取消长按状态
        removeLongPressCallbacks()
    }

    /**
     * Enters into selection mode
     */
    override fun enterSelectionMode(slidingEnabled: Boolean, fromTouch: Boolean) {
        super.enterSelectionMode(slidingEnabled, fromTouch)
        // Set even when fromTouch is false; it stays true until the next ACTION_DOWN and is passed
        // negated to selector.onSlidingSelectStart.
        isTouchEventEnterSelectionMode = true
        selector.setSelectionMode(makeSelectModeSpec(true, slidingEnabled))
    }

    /**
     * Exits from selection mode
     */
    override fun exitSelectionMode() {
        super.exitSelectionMode()
        // Tells the selector that selection is off while keeping the current sliding capability,
        // then reset() clears the inherited processor state.
        selector.setSelectionMode(makeSelectModeSpec(false, canSlidingSelect))
        reset()
    }

    override fun findItemPosition(rawX: Float, rawY: Float, isLongPress: Boolean): Int {
        // 除去targetView2的top和bottom范围外的坐标
        val clampY = MathUtil.clamp(rawY, targetView2.top.toFloat(), targetView2.bottom.toFloat())
        // Without a positionResolver every lookup yields -1.
        val isFindItem = positionResolver?.invoke(rawX, clampY, isLongPress) ?: -1
        return isFindItem
    }

    override fun itemLongClickAction(position: Int) {
        // With no filter nothing is cancelled.
        val needCancel = longClickFilter?.invoke(position) ?: false

        when {
            // The callback fires only in selection mode and only when the filter does not veto the
            // position.
            isSelectionMode && !needCancel -> {
                itemLongClickCallback?.invoke(position)
            }
        }
    }

    override fun onSlidingSelectEnd() {
        GLog.d(TAG, "onSlidingSelectEnd.")
        selector.onSlidingSelectEnd()
    }

    override fun onSlidingSelectRangeChanged(
        fromPosition: Int,
        toPosition: Int,
        targetPosition: Int,
        isRemove: Boolean
    ) {
        selector.onSlidingSelectRangeChanged(fromPosition, toPosition, targetPosition, isRemove)
    }

    override fun onSlidingSelectStart(position: Int): Boolean {
        GLog.d(TAG, TextFormatter.concatStringInt("onSlidingSelectStart. position=", position))
        // Returns false outside selection mode or when sliding is disabled; otherwise the
        // selector's answer decides whether sliding starts.
        return when {
            !isSelectionMode -> false
            canSlidingSelect -> {
                selector.onSlidingSelectStart(position, !isTouchEventEnterSelectionMode)
            }

            else -> {
                false
            }
        }
    }

    /**
     * Does the gesture bookkeeping first, then delegates to the superclass, except for an
     * UP/CANCEL after a handled long press.
     */
    override fun processInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 重置长按事件触发状态
            longPressHandled = false
            // 重置触发触摸方式
            isTouchEventEnterSelectionMode = false
            // -1 means undecided; the MOVE branch only computes a mode while it is -1, so the mode
            // is fixed once per gesture.
            touchMode3 = -1

            // Already in selection mode: no long-press timers are posted and the parent is not
            // blocked from intercepting.
            if (!isSelectionMode) {
                // 禁止父容器拦截事件
                targetView2.parent.requestDisallowInterceptTouchEvent(true)

                // 记录起始坐标，移除可能存在的长按事件
                downX = event.x
                downY = event.y
                removeLongPressCallbacks()

                // 延期处理长按操作
                targetView2.postDelayed(
                    longPressDragRunnable,
                    ViewConfiguration.getLongPressTimeout().toLong()
                )
                // The drag runnable fires after one long-press timeout and the select runnable
                // after two; with a 400 ms timeout that is 400 ms and 800 ms after the down event.
                targetView2.postDelayed(
                    longPressSelectRunnable,
                    ViewConfiguration.getLongPressTimeout() * 2L
                )
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            if (touchMode3 == -1) {
                // While computeTouchMode keeps returning -1, every later move retries it with the
                // same down point.
                touchMode3 =
                    computeTouchMode(downX, downY, event.x, event.y, touchSlop)

                if (touchMode3 != -1) {
                    //  在发生移动动作后，释放所有处理的长按操作
                    removeLongPressCallbacks()

                    // 触摸方式不为1时，解除对父容器拦截事件的限制
                    if (touchMode3 != 1) {
                        // Only mode 1 keeps the parent blocked from intercepting the rest of the
                        // gesture.
                        targetView2.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            removeLongPressCallbacks()
            // Releases the parent at gesture end so it can intercept again.
            targetView2.parent.requestDisallowInterceptTouchEvent(false)

            // 如果在长按事件处理后，直接返回，无需再处理其他事件
            if (longPressHandled) {
                longPressHandled = false
                // The superclass never sees this UP/CANCEL.
                return canSlidingSelect
            }
        }

        val result = super.processInterceptTouchEvent(event)

        // Also intercepts in scroll mode once enterSelectionMode has run during this gesture, even
        // when the superclass declined.
        return when {
            result -> true
            isScrollMode && isTouchEventEnterSelectionMode -> true
            else -> false
        }
    }

    /**
     * 长按拖动操作的日志信息
     */
    class LongPressDragMessage(private val index: Int) : () -> String? {

        /**
         * Builds the text only when invoked, e.g. index 3 gives "longPressDragRunnable. index=3";
         * the result is never null despite the nullable type.
         */
        override fun invoke(): String? {
            return buildString {
                append("longPressDragRunnable. index=")
                append(index)
            }
        }
    }

    /**
     * 长按多选操作的日志信息
     */
    class LongPressSelectMessage(private val index: Int) : () -> String? {

        /**
         * Same lazy pattern, e.g. index 3 gives "longPressSelectRunnable. index=3".
         */
        override fun invoke(): String? {
            return buildString {
                append("longPressSelectRunnable. index=")
                append(index)
            }
        }
    }

    companion object {
        private const val TAG = "SimpleSlidingSelectProcessor"
    }
}
