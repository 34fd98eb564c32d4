/*
 * Passes a long click at a position on to the timeline view's item long-click listener.
 */
package com.oplus.gallery.business_lib.timeline.view

internal class ItemLongClickHandler(private val timelineView: TimelineView) : (Int) -> Boolean {
    override fun invoke(position: Int): Boolean {
        // If no listener is set, the click is reported as unhandled by returning false.
        return timelineView.itemLongClickListener?.onItemLongClick(position)?: false
    }
}
