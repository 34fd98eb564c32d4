package com.oplus.gallery.albumsetpage.selection.pictures.preview.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the horizontal preview lists: each item keeps half a gap on both sides, so two items
 * are one gap apart, and the first item starts leftMargin from the list's start.
 */
class ItemGapDecoration(private val leftMargin: Int, private val halfGap: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val start = if (position == 0) leftMargin else halfGap
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(halfGap, 0, start, 0)
        } else {
            outRect.set(start, 0, halfGap, 0)
        }
    }
}
