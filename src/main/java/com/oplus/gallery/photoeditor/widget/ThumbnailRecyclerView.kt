package com.oplus.gallery.photoeditor.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 缩略图列表：线性排布（方向可随横竖屏切换），并提供用户滑动状态、居中可见项与可见性查询。
 */
class ThumbnailRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * True from the user's drag until the list comes to rest, so the fling that follows a drag counts too.
     */
    var isScrollingFromUser: Boolean = false
        private set

    /** True while the list is not scrolling (scroll state idle). */
    val isScrollStateIdle: Boolean
        get() = scrollState == SCROLL_STATE_IDLE

    /**
     * Adapter position of the child whose center is nearest the list's center, or NO_POSITION.
     */
    val centerVisiblePosition: Int
        get() {
            val horizontal = linearLayoutManager.orientation == HORIZONTAL
            val center = if (horizontal) {
                (paddingLeft + width - paddingRight) / 2
            } else {
                (paddingTop + height - paddingBottom) / 2
            }
            var nearest = NO_POSITION
            var nearestDistance = Int.MAX_VALUE
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val childCenter = if (horizontal) (child.left + child.right) / 2 else (child.top + child.bottom) / 2
                val distance = abs(childCenter - center)
                if (distance < nearestDistance) {
                    nearestDistance = distance
                    nearest = getChildAdapterPosition(child)
                }
            }
            return nearest
        }

    private val linearLayoutManager: LinearLayoutManager
        get() = layoutManager as? LinearLayoutManager
            ?: LinearLayoutManager(context, HORIZONTAL, false).also { layoutManager = it }

    init {
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            SCROLL_STATE_DRAGGING -> isScrollingFromUser = true
            SCROLL_STATE_IDLE -> isScrollingFromUser = false
        }
    }

    /**
     * Whether the item at [position] is shown whole.
     */
    fun isItemVisible(position: Int): Boolean {
        val manager = linearLayoutManager
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        return first != NO_POSITION && position in first..last
    }

    /**
     * [orientation] is HORIZONTAL or VERTICAL (OrientationHelper's values).
     */
    fun setOrientation(orientation: Int) {
        linearLayoutManager.orientation = orientation
    }
}
