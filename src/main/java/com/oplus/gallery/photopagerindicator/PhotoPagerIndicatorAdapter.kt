package com.oplus.gallery.photopagerindicator

import android.view.View
import android.view.ViewGroup

/**
 * An Adapter for defining how to populate and display views within PhotoPagerIndicator.
 * Takes data items and transforms them into view holders for the indicator.
 *
 */
abstract class PhotoPagerIndicatorAdapter<T : PhotoPagerIndicatorAdapter.IndicatorViewHolder> {
    /**
     * Called when the indicator needs a new [T] of the given type to represent an item.
     */
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T

    /**
     * Called by the indicator to display the data at the specified position.
     */
    abstract fun onBindViewHolder(holder: T, position: Int)

    /**
     * Returns the number of items in the data set held by the adapter.
     */
    abstract fun getItemCount(): Int

    /**
     * Returns the view type of the item at position.
     */
    open fun getItemViewType(position: Int) = DEFAULT_VIEW_TYPE

    /**
     * A ViewHolder describes an indicator item view and metadata about its place within the indicator.
     */
    abstract class IndicatorViewHolder(
        val itemView: View,
        var position: Int = NO_POSITION,
    ) {
        companion object {
            /**
             * Marks a holder that is not bound to any position. Every holder starts with this
             * value until a position is set.
             */
            const val NO_POSITION = -1
        }
    }

    /**
     * Defaults to a no-op, so notifyItemChanged calls made before this is assigned are dropped. Named apart from
     * the burst indicator's loading proxy's onItemChanged, which a module's internal kept apart from it before
     * this single-module build.
     */
    internal var onIndicatorItemChanged: (Int) -> Unit = {}
    fun notifyItemChanged(position: Int) = onIndicatorItemChanged(position)

    /** Like [onIndicatorItemChanged], for a change of the whole data set (a no-op until the indicator assigns it). */
    internal var onDataSetChanged: () -> Unit = {}
    fun notifyDataSetChanged() = onDataSetChanged()

    companion object {
        // Returned for every position unless getItemViewType is overridden.
        const val DEFAULT_VIEW_TYPE = 0
    }
}
