/*
 * Splits one touch stream between a SuperTextView and a layout view, forwarding each event to
 * whichever is currentTarget. A down is offered to superText first and goes to layout if superText
 * does not consume it. The target can later move from superText to layout on an up with no
 * double-click and no selection, on a second pointer, or on the first move past touch slop that
 * neither swiped text nor changed the selection state. On such a move superText gets a synthesized
 * cancel, and layout receives a copy of the saved down before the current event. When superText is
 * disabled, every event goes straight to layout.
 */
package com.oplus.supertext.core.view

import android.content.Context
import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.oplus.supertext.core.utils.TextMathUtils
import com.oplus.supertext.core.view.supertext.SuperTextView

/**
 * OcrSuperTextLayoutEventDispatcher
 * <ul> 事件分发：
 *    1. down事件：superText消费则交给superText，否则交给layout
 *    2. up事件：不支持双击且superText未选中文本时，取消superText事件并交给layout
 *    3. 单指滑动超过touchSlop：滑动前识别到超文本区，如果滑动过程中遮罩面积发生变化 是superText 否则是layout。
 *    4. 双指变为单指：超文本区 变为layout;
 *
 * </ul>
 */
class OcrSuperTextLayoutEventDispatcher(
    context: Context,
    private val superTextView: SuperTextView?,
    private val layoutView: View?
) {
    /**
     * Scaled slop in pixels, compared with the raw-coordinate distance from the down point.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val downPoint = PointF()
    private val currentPoint = PointF()

    // down事件的副本
    private var lastEvent: MotionEvent? = null
    /**
     * Selection state at down. The first move past slop compares against it to tell whether the
     * drag changed the selection.
     */
    private var selectedOnDown = false
    private var passedToLayout = false
    private var currentTarget: View? = null
    /**
     * Makes the slop test run once per gesture; each down re-arms it.
     */
    private var slopCheckPending = true

    /**
     * Returns true on every path except a down routed to layout, which returns layout's own
     * result.
     */
    fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (superTextView == null || layoutView == null) {
            return true
        }
        if (!superTextView.isSuperTextEnable()) {
            layoutView.onTouchEvent(event)
            return true
        }
        event ?: return true
        currentPoint[event.rawX] = event.rawY
        val timeStampMs = SystemClock.uptimeMillis()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The down is copied so it can be replayed to layout later. This branch returns
                // early, so the down is not delivered again by the forwarding at the end.
                lastEvent = MotionEvent.obtain(event)
                downPoint.set(currentPoint)
                slopCheckPending = true
                selectedOnDown = superTextView.isSelectedText()
                // superText消费down事件给 superText->layout顺序传递
                return if (superTextView.onTouchEvent(lastEvent)) {
                    currentTarget = superTextView
                    true
                } else {
                    currentTarget = layoutView
                    passedToLayout = true
                    layoutView.onTouchEvent(lastEvent)
                }
            }

            MotionEvent.ACTION_UP -> {
                // 不支持双击且未选中文本时，后续由layout自行处理
                if (!superTextView.doubleClickEnable && currentTarget == superTextView && !superTextView.isSelectedText()) {
                    // 取消superText事件
                    val cancelEvent =
                        MotionEvent.obtain(
                            timeStampMs, timeStampMs, MotionEvent.ACTION_CANCEL,
                            downPoint.x, downPoint.y, 0
                        )
                    superTextView.onTouchEvent(cancelEvent)
                    currentTarget = layoutView
                    //  layout 执行 down事件
                    layoutView.onTouchEvent(MotionEvent.obtain(lastEvent))
                    passedToLayout = true
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Replays the down to layout when superText is not the target and layout has not
                // yet received it. The pointer-down itself is then forwarded to the current
                // target.
                if (!passedToLayout && currentTarget != superTextView) {
                    layoutView.onTouchEvent(MotionEvent.obtain(lastEvent))
                }
                if (currentTarget == superTextView) {
                    // superText收取消
                    val cancelEvent = MotionEvent.obtain(
                        timeStampMs, timeStampMs, MotionEvent.ACTION_CANCEL,
                        downPoint.x, downPoint.y, 0
                    )
                    superTextView.onTouchEvent(cancelEvent)
                    // layout 执行down
                    currentTarget = layoutView
                    layoutView.onTouchEvent(MotionEvent.obtain(lastEvent))
                    passedToLayout = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // For example, with a slop of 24px, a move 30px from the down point runs this
                // check; later moves skip it.
                if (slopCheckPending && TextMathUtils.measureDistance(downPoint, currentPoint) > touchSlop) {
                    slopCheckPending = false
                    // 如果滑动过程中选择区域尺寸发生变化，渲染事件为superText,否则为layout自行处理
                    if (currentTarget == superTextView &&
                        !superTextView.isSwipeText() &&
                        selectedOnDown == superTextView.isSelectedText()
                    ) {
                        // 取消superText事件
                        val cancelEvent = MotionEvent.obtain(
                            timeStampMs, timeStampMs, MotionEvent.ACTION_CANCEL,
                            currentPoint.x, currentPoint.y, 0
                        )
                        superTextView.onTouchEvent(cancelEvent)
                        // layout执行down事件
                        currentTarget = layoutView
                        layoutView.onTouchEvent(MotionEvent.obtain(lastEvent))
                        passedToLayout = true
                    }
                }
            }
        }
        // 事件传递
        currentTarget?.onTouchEvent(event)
        return true
    }
}
