/*
 * Keeps a window of positions from focus - offsetLimit to focus + offsetLimit, clipped to
 * 0..slidingLimit, and tells a callback which positions leave or join it. Each change method goes
 * through updateWindow. updateWindow diffs the old and new ranges, then commits the new state
 * inside a reentrancy guard. It reports exits before entries, nearest to the new focus first. A
 * negative slidingLimit, such as the initial -1, gives an empty window.
 */
package com.oplus.gallery.photopager.tools.slidingwindow

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.photopager.Debugger
import java.util.ConcurrentModificationException
import kotlin.math.abs

/**
 * 可动态调整位置、大小的的滑动窗口
 *
 * @param offsetLimit 窗口偏移范围值 >= 0，窗口实际容量为 2 * [offsetLimit] + 1
 * @param windowCallback 窗口回调，默认为空
 */
open class ResizableSlidingWindow(
    offsetLimit: Int = 3,
    open val windowCallback: WindowCallback? = null
) {

    /**
     * Both methods run inside the update guard, so they must not call updateWindow or any change
     * method.
     */
    interface WindowCallback {

        /**
         * 当元素从外部进入滑动窗口(内部)触发
         * @param position 当前进入滑动窗口的元素索引
         */
        fun onEnterWindow(position: Int)

        /**
         * 当元素从滑动窗口(内部)移出触发
         * @param position 当前移出滑动窗口的元素索引
         */
        fun onExitWindow(position: Int)
    }

    /**
     * 窗口偏移范围值
     * @see changeOffsetLimit
     */
    var offsetLimit: Int = offsetLimit
        private set

    /**
     * 滑动窗口中心
     */
    var focus = 0

    /**
     * 滑动窗口最大滑动边界，
     * @see changeSlidingLimit
     */
    var slidingLimit = -1

    /**
     * 当前正在执行的Op，用于操作防重入
     */
    private var operation: String = ""

    /**
     * @param newFocus 滑动窗口新焦点位置
     * @see changeWindowFocus
     */
    fun updateWindow(newFocus: Int, newSlidingLimit: Int, newOffsetLimit: Int) {
        // The old range must be read from the fields before the guarded block overwrites them.
        val oldWindow = toWindowRange(focus, slidingLimit, offsetLimit)
        val newWindow = toWindowRange(newFocus, newSlidingLimit, newOffsetLimit)
        // Example: with offsetLimit 3 and slidingLimit 20, moving focus from 5 to 6 turns 2..8
        // into 3..9, so 2 exits and 9 enters.
        val oldElementsWillExitWindow = (oldWindow - newWindow).sortedBy { abs(newFocus - it) }
        val newElementsWillEnterWindow = (newWindow - oldWindow).sortedBy { abs(it - newFocus) }
        // The fields are set before any callback runs, so a callback that reads window or focus
        // sees the new state.
        doExecuteOrThrow("doUpdateWindow") {
            focus = newFocus
            slidingLimit = newSlidingLimit
            offsetLimit = newOffsetLimit
            oldElementsWillExitWindow.forEach { doCallExitWindow(it) }
            newElementsWillEnterWindow.forEach { doCallEnterWindow(it) }
        }
    }

    /**
     * 更改窗口容量，即窗口的偏移范围
     * @see offsetLimit
     */
    open fun changeOffsetLimit(newOffsetLimit: Int = offsetLimit) {
        Debugger.d("ResizableSlidingWindow") { "[changeOffsetLimit] newOffsetLimit=$newOffsetLimit" }
        // Only this path rejects a negative value; toWindowRange also clamps it to 0.
        require(newOffsetLimit >= 0) { "offsetLimit can't be negative Int" }
        updateWindow(focus, slidingLimit, newOffsetLimit)
    }

    /**
     * 更改最大滑动范围
     */
    open fun changeSlidingLimit(newSlidingLimit: Int = slidingLimit) {
        Debugger.d("ResizableSlidingWindow") { "[changeSlidingLimit] newSlidingLimit=$newSlidingLimit" }
        updateWindow(focus, newSlidingLimit, offsetLimit)
    }

    /**
     * 更改焦点位置
     */
    open fun changeWindowFocus(newFocus:Int = focus) {
        Debugger.d("ResizableSlidingWindow") { "[changeWindowFocus] newFocus=$newFocus" }
        updateWindow(newFocus, slidingLimit, offsetLimit)
    }

    /**
     * This does nothing when no callback is set.
     */
    fun doCallEnterWindow(position: Int) {
        windowCallback?.onEnterWindow(position)
    }

    fun doCallExitWindow(position: Int) {
        windowCallback?.onExitWindow(position)
    }

    /**
     * An empty operation marks the window idle. Any name other than the empty string marks a
     * running update.
     */
    fun doExecuteOrThrow(operation: String, block: () -> Unit) {
        // This is reached again when a callback calls a change method during notification.
        if (this.operation != "") {
            val error = "$operation is requested, " +
                    "but ${this.operation} is executing!!! " +
                    "Don't call change*** in Callback"
            Debugger.e("ResizableSlidingWindow", "[doUpdateOrThrow] $error")
            throw ConcurrentModificationException(error)
        }
        this.operation = operation
        try {
            block()
        } finally {
            // Because of finally, an exception from the block or a callback still clears the
            // guard, so later updates can run.
            this.operation = ""
        }
    }

    /**
     * 窗口容量 Capacity
     */
    val capacity
        get() = offsetLimit * 2 + 1

    /**
     * 当前窗口范围，[start, end] both ends closed；
     * 范围为空时，值为 [EMPTY_RANGE]，如果创建一定范围，存在跨越最大滑动范围的状况，则容量会减小；
     * 如果需要使用仍在窗口区域的元素，请结合[focus]计算相应有效范围。
     */
    val window
        get() = toWindowRange(focus, slidingLimit, offsetLimit)

    /**
     * 当前窗口容量
     */
    val windowSize
        get() = window.let { (it.last - it.first + 1).coerceAtLeast(0) }

    /**
     * 判断当前窗口范围为空
     */
    val isEmptyWindow
        get() = window.isEmpty()

    /**
     * The output includes the derived capacity, window and windowSize, which are recomputed from
     * the three fields on each call.
     */
    override fun toString() = buildString {
        append("slidingLimit=")
        append(slidingLimit)
        append(", focus=")
        append(focus)
        append(", offsetLimit=")
        append(offsetLimit)
        append(", capacity=")
        append(capacity)
        append(", window=")
        append(window)
        append(", windowSize=")
        append(windowSize)
    }

    /**
     * 窗口范围为空时，返回[EMPTY_RANGE]，
     * Descartes arrangement like "[[A, B]] - [center] - [[C, D]]"
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal fun toWindowRange(focus: Int, slidingLimit: Int, offsetLimit: Int): IntRange {
        // 窗口能够滑动边界不存在窗口为空
        if (slidingLimit < 0) return EMPTY_RANGE
        // The clamp makes a negative offset act as a window of only the focus.
        val offsetLimit = offsetLimit.coerceAtLeast(0)
        val windowCenter = focus
        val windowLeft = windowCenter - offsetLimit
        val windowRight = windowCenter + offsetLimit
        return when {
            // Example: focus 25 with offsetLimit 3 gives left 22, which is past slidingLimit 20,
            // so the window is empty.
            windowLeft > slidingLimit -> EMPTY_RANGE //[A, B], C -> D, W -> X, ABCDWX [left, right] can't intersect [start, end]

            // Example: focus -5 with offsetLimit 3 gives right -2, so the window is empty.
            windowRight < 0 -> EMPTY_RANGE // A -> B, C, [D, X], W, ABCDWX

            else -> (windowLeft.coerceAtLeast(0)..windowRight.coerceAtMost(slidingLimit))
        }
    }

    /**
     * EMPTY_RANGE has no elements, and windowSize for it is -1 - 0 + 1, which is 0.
     */
    companion object {
        /**
         * 空窗口范围，便于统一处理逻辑
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal val EMPTY_RANGE = 0..-1
    }
}
