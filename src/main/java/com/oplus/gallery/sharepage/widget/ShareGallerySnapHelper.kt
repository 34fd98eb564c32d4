/*
 * Centers one child of a horizontal RecyclerView. It listens to scrolling and to layout changes of
 * the attached view. When a horizontal scroll settles to idle, or the view lays out again, it
 * picks the child whose center is nearest the view center and scrolls by the difference.
 * centerPosition records the adapter position last targeted. Reattaching moves both listeners from
 * the old view to the new one.
 */
package com.oplus.gallery.sharepage.widget

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.abs

class ShareGallerySnapHelper {

    internal var recyclerView: RecyclerView? = null

    private val scrollInterpolator: Interpolator = AccelerateDecelerateInterpolator()

    var centerPosition = RecyclerView.NO_POSITION
        private set

    /**
     * scrolled is set by any horizontal movement, so going idle after a drag or fling triggers a
     * snap. The snap's own scroll sets it again, but the next idle pass finds a distance of 0 and
     * stops there.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        var scrolled = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                scrolled = false
                snapToCenterView()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx != 0) {
                scrolled = true
            }
        }
    }

    /**
     * Fires on the RecyclerView's own layout changes, such as a resize or padding change, and
     * re-centers the nearest child.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        snapToCenterView()
    }

    /**
     * Uses left and right in parent coordinates, so translationX is not included.
     */
    private fun getViewCenter(view: View): Int {
        return ((view.left + view.right) / 2)
    }

    fun attachToRecyclerView(newRecyclerView: RecyclerView?) {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.removeOnLayoutChangeListener(layoutChangeListener)

        recyclerView = newRecyclerView

        newRecyclerView?.addOnScrollListener(scrollListener)
        newRecyclerView?.addOnLayoutChangeListener(layoutChangeListener)

        // Centers immediately on attach; with null or no children this returns without doing
        // anything.
        snapToCenterView()
    }

    internal fun snapViewToCenter(view: View, smooth: Boolean) {
        // Example: view width 1080 puts centerX at 540; a child spanning 600–900 has its center at
        // 750, so the distance is 210 and content scrolls 210 px toward the start. A negative
        // distance scrolls the other way.
        centerPosition = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
        val snapDistance = recyclerView?.let {
            val centerViewX = getViewCenter(view)
            val centerX = it.width / 2
            centerViewX - centerX
        } ?: 0
        if (snapDistance != 0) {
            if (smooth) {
                recyclerView?.smoothScrollBy(snapDistance, 0, scrollInterpolator)
            } else {
                recyclerView?.scrollBy(snapDistance, 0)
            }
        } else {
            GLog.d(TAG, "snapViewToCenter. snapDistance is 0, skip.")
        }
    }

    /**
     * Returns the attached RecyclerView, or null when none is attached. centerPosition is stored
     * before validation, so a negative position is recorded too.
     */
    fun snapItemToCenter(position: Int, smooth: Boolean = true) : RecyclerView? {
        return recyclerView?.also { recyclerView ->
            centerPosition = position
            if (position >= 0) {
                var foundView = false
                recyclerView.findViewHolderForAdapterPosition(position)?.let {
                    snapViewToCenter(it.itemView, smooth)
                    foundView = true
                }

                if (!foundView) {
                    // The item is not laid out yet: scroll to it first, then snap once it is
                    recyclerView.scrollToPosition(position)
                    // Posting lets the layout requested by scrollToPosition run first; if the
                    // holder still cannot be found then, no snap happens.
                    recyclerView.post {
                        recyclerView.findViewHolderForAdapterPosition(position)?.let {
                            snapViewToCenter(it.itemView, smooth)
                        }
                    }
                }
            } else {
                GLog.d(TAG, "snapItemToCenter. invalid position, position=$position")
            }
        }
    }

    /**
     * Scans only the children currently laid out. The strict comparison keeps the earlier child
     * when two are equally close.
     */
    fun snapToCenterView(smooth: Boolean = true) {
        val parent = recyclerView ?: return
        if (parent.childCount == 0) return
        val parentX = parent.width / 2
        var view: View? = null
        var minOffset = Int.MAX_VALUE
        for (index in 0 until parent.childCount) {
            val childView = parent.getChildAt(index)
            val viewX = getViewCenter(childView)
            val offset = abs(viewX - parentX)
            if (offset < minOffset) {
                view = childView
                minOffset = offset
            }
        }

        view?.let {
            snapViewToCenter(it, smooth)
        }
    }

    companion object {
        private const val TAG = "GallerySnapHelper"
    }

}
