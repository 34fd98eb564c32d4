/*
 * Arbitrates touches between this RecyclerView and its parent once per gesture. ACTION_DOWN
 * records the start point, and the first ACTION_MOVE past touchSlop decides whether the parent may
 * intercept. Unlike NestScollView, horizontal capability comes from the layout manager's
 * orientation rather than the current scroll position. UP or CANCEL releases the parent again.
 */
package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.COUIRecyclerView
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * [NestScrollRecyclerView] A tight-nest recyclerView.
 *
 */
open class NestScrollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : COUIRecyclerView(context, attrs, defStyleAttr) {

    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    /**
     * Set once the slop is exceeded, so the direction decision is made only once per gesture.
     */
    private var isDragging: Boolean = false

    private val touchSlop: Int

    init {
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        this.setItemClickableWhileSlowScrolling(false)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                this.downX = event.x
                this.downY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (!isDragging) {
                val dx: Float = abs(event.x - this.downX)
                val dy: Float = abs(event.y - this.downY)
                val distance: Float = sqrt(dx * dx + dy * dy)
                // With no layout manager, the list is treated as vertical.
                val canScrollHorizontally = layoutManager?.canScrollHorizontally() ?: false
                if (distance > this.touchSlop) {
                    isDragging = true
                    // True keeps the parent out. For example, with a horizontal layout manager, dx
                    // 5 and dy 20 gives false, so a vertically scrolling parent can take over.
                    parent.requestDisallowInterceptTouchEvent(
                        canScrollHorizontally && dx > dy
                            || !canScrollHorizontally && dy > dx
                    )
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Resets the request so the next gesture starts with the parent allowed to
                // intercept.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }

}
