/*
 * A NestedScrollView that lays out its child with a configurable height mode and takes a vertical
 * drag from its children once the finger passes the touch slop. onInterceptTouchEvent records
 * where the tracked pointer went down on DOWN or POINTER_DOWN, then compares later MOVE positions
 * against that point. The measureSpec property must be set before layout to change how the child's
 * height is constrained. setSmartDrag attaches a TouchDispatchListener, but only when the dialog
 * is a BottomSheetDialog.
 */
package com.oplus.gallery.sharepage.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.oplus.aiunit.vision.TouchDispatchListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import kotlin.math.abs

class ShareScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "ShareScrollView"
    }

    // 滑动判断
    private var downX = 0
    private var downY = 0
    /**
     * Filled once in init from scaledTouchSlop. It is the pixel distance a finger must travel
     * before a move can count as a scroll.
     */
    private var touchSlop: Int = 0
    /**
     * Pointer whose down position is held in downX/downY. ACTION_MOVE reads only this pointer's
     * coordinates.
     */
    private var activePointerId = 0

    // Mode used for the child's height MeasureSpec
    var measureSpec: Int = 0

    init {
        val configuration: ViewConfiguration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    override fun measureChildWithMargins(child: View?,
                                         parentWidthMeasureSpec: Int,
                                         widthUsed: Int,
                                         parentHeightMeasureSpec: Int,
                                         heightUsed: Int
    ) {
        // Throws if child is null. The cast fails if the child's params are not
        // MarginLayoutParams.
        val lp = child!!.layoutParams as MarginLayoutParams

        val childWidthMeasureSpec = getChildMeasureSpec(
            parentWidthMeasureSpec,
            paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin
                    + widthUsed, lp.width
        )
        val childHeightMeasureSpec: Int
        val usedTotal = paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin + heightUsed
        // Height size is the parent size minus padding, margins and heightUsed, floored at 0, with
        // the mode taken from measureSpec. Example: parent 1000, paddings 20+20, margins 10+10
        // gives 940. With the default 0 (MeasureSpec.UNSPECIFIED) the child can grow past it.
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
            Math.max(0,
                MeasureSpec.getSize(parentHeightMeasureSpec) - usedTotal), measureSpec
        )
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        val pointerIndex = ev.actionIndex
        // True if the content can move either up or down. When it fits entirely, a MOVE never
        // reaches the early return.
        val canScroll = canScrollVertically(1) || canScrollVertically(-1)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                downX = MathUtil.roundToInt(ev.x)
                downY = MathUtil.roundToInt(ev.y)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = ev.getPointerId(pointerIndex)
                downX = MathUtil.roundToInt(ev.getX(pointerIndex))
                downY = MathUtil.roundToInt(ev.getY(pointerIndex))
                // Start tracking the newest finger.
            }

            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex < 0) {
                    GLog.e(TAG, "Error processing scroll; pointer index for id "
                            + activePointerId + " not found. Did any MotionEvents get skipped?")
                    // Returns without calling super, so the parent's drag state is not updated for
                    // this event.
                    return false
                }
                // Promote to a drag
                val x = MathUtil.roundToInt(ev.getX(activePointerIndex))
                val y = MathUtil.roundToInt(ev.getY(activePointerIndex))
                val dx = x - downX
                val dy = y - downY
                // Intercepts only a mostly vertical move past the slop. Example: slop 24, dx 10,
                // dy 30 intercepts; dx 40, dy 30 does not, and the event falls through to super.
                if (canScroll && abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                    return true
                }
            }

            else -> {}
        }
        // DOWN, POINTER_DOWN and non-qualifying moves still reach NestedScrollView's own intercept
        // logic.
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setSmartDrag(dialog: Dialog?) {
        // A null dialog or any other Dialog type leaves the current touch listener unchanged.
        if (dialog is BottomSheetDialog) {
            setOnTouchListener(
                TouchDispatchListener(
                    dialog, this, 7
                )
            )
        }
    }
}
