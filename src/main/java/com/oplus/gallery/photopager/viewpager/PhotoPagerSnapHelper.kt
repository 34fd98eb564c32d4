/*
 * Picks the page a RecyclerView settles on after a fling. A fling faster than a fixed threshold
 * moves one page from the pager's current item in the fling direction, and a slower fling stays on
 * the current item. The direction is flipped when the layout manager reports that the last item
 * lies toward negative coordinates.
 */
package com.oplus.gallery.photopager.viewpager

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.viewpager.widget.ViewPager

import kotlin.math.abs

/**
 * 控制RecyclerView以fling或touch等任何方式导致滚动结束后最终显示出完整页。
 */
open class PhotoPagerSnapHelper(private val pager: ViewPager) : PagerSnapHelper() {
    /**
     * 滑动速度超过阈值时翻到相邻页，否则停留在当前页
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val targetPosition = if (layoutManager.canScrollHorizontally()) {
            val velocity = abs(velocityX)
            // The sign of the velocity gives the step, inverted for reverse layouts: velocityX =
            // -800 gives -1, or +1 when the layout is reversed.
            val targetDirect = velocityX / velocity * if (isReverseLayout(layoutManager)) -1 else 1
            // The comparison is strictly greater, so at exactly 300 the pager stays on
            // currentItem.
            if (velocity > DEFAULT_MIN_PAGER_SCROLL_VELOCITY) {
                pager.currentItem + targetDirect
            } else {
                pager.currentItem
            }
        } else {
            val velocity = abs(velocityY)
            val targetDirect = velocityY / velocity * if (isReverseLayout(layoutManager)) -1 else 1
            if (velocity > DEFAULT_MIN_PAGER_SCROLL_VELOCITY) {
                pager.currentItem + targetDirect
            } else {
                pager.currentItem
            }
        }

        Debugger.d(TAG) { "[findTargetSnapPosition] velocity: ($velocityX, $velocityY), target position: $targetPosition" }
        return targetPosition
    }

    /**
     * A layout counts as reversed when the scroll vector toward the last item has a negative x or
     * y. The result is false when the layout manager is not a ScrollVectorProvider or returns no
     * vector.
     */
    fun isReverseLayout(layoutManager: RecyclerView.LayoutManager): Boolean {
        val itemCount = layoutManager.itemCount
        val vectorProvider: RecyclerView.SmoothScroller.ScrollVectorProvider =
            layoutManager as? RecyclerView.SmoothScroller.ScrollVectorProvider ?: return false
        val vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1)
        return vectorForEnd != null && (vectorForEnd.x < 0 || vectorForEnd.y < 0)
    }

    companion object {
        private const val TAG = "PhotoPagerSnapHelper"
        private const val DEFAULT_MIN_PAGER_SCROLL_VELOCITY = 300
    }
}
