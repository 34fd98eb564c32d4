/*
 * Lets a vertical scroll view take over a touch gesture only once it has clearly become a vertical
 * drag. A down event stops any running nested scroll, passes through to the base class without
 * being intercepted, and records its Y position. Each later move intercepts when the total
 * vertical travel since the down passes the touch slop and the step since the previous event is
 * more vertical than horizontal. The last X and Y are stored after every event.
 */
package com.oplus.gallery.photoeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class CameraListNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var intercept = false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
                stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
                // The base class still sees the down so it can set up its own drag tracking, but
                // its result is ignored, so a down is never intercepted here.
                super.onInterceptTouchEvent(ev)
                downY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                // ScrollView intercepts the event when the move is more vertical than horizontal
                // and the vertical distance from the down point exceeds the touch slop.
                intercept = abs(ev.y - downY) > touchSlop && abs(ev.x - lastX) < abs(ev.y - lastY)
            }
        }
        // These are updated on every action, so the direction test compares consecutive events and
        // not the down point.
        lastX = ev.x
        lastY = ev.y
        return intercept
    }

    private var lastX = 0f
    private var lastY = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
}
