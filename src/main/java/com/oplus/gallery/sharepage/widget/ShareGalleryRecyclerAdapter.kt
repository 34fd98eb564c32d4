/*
 * Base adapter that gives ShareGalleryRecyclerView enough start and end padding for its first and
 * last items to reach the view center. It keeps the attached RecyclerView, cast to
 * ShareGalleryRecyclerView, so attaching to any other RecyclerView type throws ClassCastException.
 * When an edge item is bound, the padding is computed at once and again on every layout change of
 * that item view. Holders rebound to middle positions drop the listener.
 */
package com.oplus.gallery.sharepage.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog

abstract class ShareGalleryRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var galleryView: ShareGalleryRecyclerView? = null

    /**
     * One shared instance, so remove calls on recycled holders match the instance that was added.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        refreshEdgePadding(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        galleryView = recyclerView as ShareGalleryRecyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        galleryView = null
    }

    /**
     * Holders are reused at other positions, so a holder moved off an edge must lose the listener
     * it got there.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (isEdgePosition(position)) {
            refreshEdgePadding(holder.itemView)
            holder.itemView.addOnLayoutChangeListener(layoutChangeListener)
        } else {
            holder.itemView.removeOnLayoutChangeListener(layoutChangeListener)
        }
    }

    /**
     * Pads the list so that the first or last item can be scrolled to the center.
     */
    internal fun refreshEdgePadding(itemView: View) {
        // The position is re-read from the view because the holder may have been rebound since the
        // listener was added. Example: view 1080 px wide, item 300 px wide gives 540 − 150 = 390
        // px, which puts the item center at 540. coerceAtLeast(0) covers items wider than the
        // view. With a single item, the position-0 branch wins and end padding is left unchanged.
        galleryView?.let {
            val adapterPosition = it.getChildAdapterPosition(itemView)
            if (!isEdgePosition(adapterPosition)) return

            val view = galleryView ?: return
            val padding = view.measuredWidth / 2 - itemView.measuredWidth / 2
            val paddingEdge = padding.coerceAtLeast(0)
            if (adapterPosition == 0) {
                view.setPaddingRelative(paddingEdge, view.paddingTop, view.paddingEnd, view.paddingBottom)
            } else if (adapterPosition == itemCount - 1) {
                view.setPaddingRelative(view.paddingStart, view.paddingTop, paddingEdge, view.paddingBottom)
            }
            GLog.d(
                TAG,
                "refreshEdgePadding. paddingStart=${view.paddingStart}, paddingEnd=${view.paddingEnd}"
            )
        }
    }

    /**
     * Uses the current itemCount, so the last position shifts whenever items are added or removed.
     */
    private fun isEdgePosition(position: Int): Boolean {
        return position == 0 || position == itemCount - 1
    }

    companion object {
        private const val TAG = "GalleryRecyclerAdapter"
    }

}
