/*
 * Lays out all adapter items in one non-scrolling horizontal row packed against the trailing edge,
 * placing them from the last item backwards. preMeasureChild is meant to run first on a measured
 * RecyclerView. It binds and measures items greedily against the content width and stops at the
 * first item that overflows, which must be a "more" item. If needed it drops one earlier item, and
 * it records moreStartPosition. Its holders go back into the recycled pool for onLayoutChildren,
 * which lays out every item in the state and caps each item's width so a trailing "more" item
 * keeps its room.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class FuncLayoutManager : RecyclerView.LayoutManager() {

    companion object {
        /**
         * Sentinel for "no more item"; it is larger than any real position.
         */
        const val MORE_POSITION_NONE = Int.MAX_VALUE
        private const val TAG = "FuncLayoutManager"

        // view type of the "more" item
        private const val TYPE_MORE = 1
    }

    /**
     * Index where the "more" item starts. preMeasureChild resets it on each run that gets past its
     * early returns, then sets it to the overflow position, minus one if an earlier item had to
     * give way; onLayoutChildren sets it to the last index when the last child is the more type.
     */
    var moreStartPosition: Int = MORE_POSITION_NONE

    private val orientationHelper: OrientationHelper by lazy {
        OrientationHelper.createOrientationHelper(this, RecyclerView.HORIZONTAL)
    }

    /**
     * Takes a holder of the position's view type from the pool or creates one, then always binds
     * it; the holder is not added to the RecyclerView, so callers measure it detached.
     */
    private fun RecyclerView.obtainViewHolder(
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        position: Int,
    ): RecyclerView.ViewHolder {
        val viewType = adapter.getItemViewType(position)
        val holder = recycledViewPool.getRecycledView(viewType)
            ?: adapter.createViewHolder(this, viewType)
        adapter.bindViewHolder(holder, position)
        return holder
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    /**
     * With auto-measure off, the RecyclerView's size comes from its measure specs rather than from
     * a pre-layout of its children.
     */
    override fun isAutoMeasureEnabled() = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Before a real measure the width is 0; returning before scrapping leaves the current
        // views as they are.
        if (width <= 0) {
            GLog.w(TAG, StringBuilder("onLayoutChildren parentWidth:").append(width).append(" invalid").toString())
            return
        }
        GLog.d(TAG, StringBuilder("onLayoutChildren parentWidth:").append(width).toString())
        detachAndScrapAttachedViews(recycler)

        // Every item in the state is fetched and measured with no used space, so the item count
        // alone decides how many views appear.
        val children = if (state.itemCount == 0) {
            emptyList()
        } else {
            (0..<state.itemCount).map {
                recycler.getViewForPosition(it).apply {
                    measureChildWithMargins(this, 0, 0)
                }
            }
        }
        if (children.isEmpty()) {
            return
        }

        // maxWidth is a cap per child, not a total: with width 1000 and a 120-wide trailing more
        // item, any other child wider than 880 is shrunk.
        var maxWidth = width
        if (getItemViewType(children.last()) == TYPE_MORE) {
            moreStartPosition = children.size - 1
            maxWidth -= orientationHelper.getDecoratedMeasurement(children.last())
        }

        val isRTL = ResourceUtils.isRTL(ContextGetter.context)
        // LTR starts at the right edge and moves left, RTL starts at 0 and moves right; since
        // children go last to first, the last item sits at the trailing end either way. Horizontal
        // padding is not applied.
        var currentOffsetHorizontal = if (isRTL) 0 else width
        val topOffsetVertical = paddingTop
        for (index in children.indices.reversed()) {
            val child = children[index]
            addView(child)
            var verticalSpace = orientationHelper.getDecoratedMeasurement(child)
            // Re-measure narrower by the excess while keeping the height exact: a decorated width
            // of 950 against a cap of 880, with a measured width of 930, gives AT_MOST 860, so the
            // decorated width drops to at most 880.
            if (verticalSpace > maxWidth) {
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(child.measuredWidth - (verticalSpace - maxWidth), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(child.measuredHeight, View.MeasureSpec.EXACTLY)
                )
                verticalSpace = orientationHelper.getDecoratedMeasurement(child)
            }
            // horizontalSpace is the bottom edge: top padding plus the decorated height.
            val horizontalSpace = topOffsetVertical + orientationHelper.getDecoratedMeasurementInOther(child)
            if (isRTL) {
                val right = currentOffsetHorizontal + verticalSpace
                layoutDecoratedWithMargins(child, currentOffsetHorizontal, topOffsetVertical, right, horizontalSpace)
                currentOffsetHorizontal = right
            } else {
                currentOffsetHorizontal -= verticalSpace
                layoutDecoratedWithMargins(
                    child, currentOffsetHorizontal, topOffsetVertical, currentOffsetHorizontal + verticalSpace, horizontalSpace
                )
            }
        }
    }

    /**
     * @return
     *  - an empty list for
     *      - no data
     *      - pre-measure error
     *  - a list with all items if they all fit the width
     *  - a shorter list ending with the `more` item otherwise
     */
    fun preMeasureChild(recyclerView: RecyclerView): List<RecyclerView.ViewHolder> {
        // Any non-null adapter is cast unchecked; a missing adapter gives an empty list.
        val adapter = recyclerView.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return emptyList()
        val itemCount = adapter.itemCount
        if (itemCount == 0) {
            return emptyList()
        }
        // A single item is returned measured with no width check, and moreStartPosition is left
        // unchanged.
        if (itemCount == 1) {
            return listOf(recyclerView.obtainViewHolder(adapter, 0).apply {
                measureChildWithMargins(this.itemView, 0, 0)
            })
        }

        // The content width comes from measuredWidth, so the RecyclerView must already be
        // measured.
        val parentWidth = recyclerView.measuredWidth - recyclerView.paddingLeft - recyclerView.paddingRight
        if (parentWidth <= 0) {
            GLog.e(TAG, "preMeasureChild parentWidth:$parentWidth error")
            return emptyList()
        }
        moreStartPosition = MORE_POSITION_NONE
        val holderList = mutableListOf<RecyclerView.ViewHolder>()
        var isChildMeasureSuccess = true
        var childSumMeasurement = 0
        // Greedy fit, for example: width 1000 with three 300-wide items sums to 900. A fourth
        // 300-wide item overflows at position 3, whose holder must be the more type. With a
        // 150-wide more item, 900+150 overflows, so item 2 is dropped (sum 600, moreStartPosition
        // 2) and the result is items 0, 1 and more.
        for (position in 0..<itemCount) {
            val viewHolder = recyclerView.obtainViewHolder(adapter, position)
            measureChildWithMargins(viewHolder.itemView, 0, 0)
            val childMeasurement = orientationHelper.getDecoratedMeasurement(viewHolder.itemView)
            if (childSumMeasurement + childMeasurement <= parentWidth) {
                holderList.add(viewHolder)
                childSumMeasurement += childMeasurement
                continue
            }
            moreStartPosition = position
            val moreViewHolder = recyclerView.obtainViewHolder(adapter, position)
            if (moreViewHolder.itemViewType != TYPE_MORE) {
                isChildMeasureSuccess = false
                GLog.e(TAG, "preMeasureChild, position:$position must is moreViewHolder")
                break
            }
            measureChildWithMargins(moreViewHolder.itemView, 0, 0)
            var moreViewWidth = orientationHelper.getDecoratedMeasurement(moreViewHolder.itemView)
            // Only one earlier item is ever dropped, and only from position 2 on; at positions 0
            // and 1 the more item is added even if it overflows.
            if (position > 1 && childSumMeasurement + moreViewWidth > parentWidth) {
                childSumMeasurement -= orientationHelper
                    .getDecoratedMeasurement(holderList.removeLast().itemView)
                --moreStartPosition
                if (childSumMeasurement + moreViewWidth > parentWidth) {
                    isChildMeasureSuccess = false
                    GLog.e(TAG, "preMeasureChild, moreView width is so big:$moreViewWidth")
                    break
                }
            }
            holderList.add(moreViewHolder)
            break
        }

        if (!isChildMeasureSuccess) {
            return emptyList()
        }

        // Returned to the shared pool so the following layout can take them by view type instead
        // of creating new views.
        for (item in holderList) {
            recyclerView.recycledViewPool.putRecycledView(item)
        }

        GLog.d(TAG, StringBuilder("preMeasureChild, width:").append(recyclerView.measuredWidth)
            .append(", count:")
            .append(holderList.size)
            .toString()
        )
        return holderList
    }
}
