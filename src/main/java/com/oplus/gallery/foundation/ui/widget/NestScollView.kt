/*
 * Decides once per gesture whether the parent may intercept touches. ACTION_DOWN resets isDragging
 * and records the start point. The first ACTION_MOVE that travels farther than touchSlop compares
 * the dominant direction with whether this view can scroll horizontally, and locks the parent in
 * or out. UP or CANCEL hands interception back. Every event is still passed to the scroll view
 * afterwards.
 */
package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.garberex.appcompat.scrollview.COUIScrollView
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * A nested scroll view which can be nested in [androidx.viewpager2.widget.ViewPager2] properly.
 *
 */
internal class NestScollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : COUIScrollView(context, attrs, defStyleAttr) {

    private var isDragging: Boolean = false


    private val downPoint: PointF = PointF()

    private val touchSlop: Int

    init {
        val viewConfiguration = ViewConfiguration.get(context)
        // The platform touch slop for this context, scaled to pixels.
        touchSlop = viewConfiguration.scaledTouchSlop
        this.setItemClickableWhileSlowScrolling(false)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                downPoint.set(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    val dx: Float = abs(event.x - downPoint.x)
                    val dy: Float = abs(event.y - downPoint.y)
                    val distance: Float = sqrt(dx * dx + dy * dy)
                    // The sign of the horizontal movement selects which direction is tested. At
                    // its edge in that direction, the view counts as not scrollable horizontally.
                    val canScrollHorizontally = canScrollHorizontally((event.x - downPoint.x).toInt())
                    // The test uses straight-line distance and a strict comparison, so movement
                    // exactly equal to the slop does not start a drag.
                    if (distance > this.touchSlop) {
                        isDragging = true
                        // True keeps the parent out. For example, dx 30 and dy 10 in a view that
                        // cannot scroll horizontally gives false, so a horizontal pager parent can
                        // take the swipe.
                        parent.requestDisallowInterceptTouchEvent(
                            canScrollHorizontally && dx > dy
                                || !canScrollHorizontally && dy > dx
                        )
                    }
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Clearing the request here keeps it from leaking into the next gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
