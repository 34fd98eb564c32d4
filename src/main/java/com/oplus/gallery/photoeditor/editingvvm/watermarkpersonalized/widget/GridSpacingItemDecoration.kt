/*
 * Gives the cells of a RecyclerView grid equal spacing. Each item's offsets come from its column,
 * which is its adapter position modulo spanCount. With includeEdge the outer edges also get the
 * full spacing; without it, spacing appears only between cells.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean,
) : RecyclerView.ItemDecoration() {
    companion object {
        private const val TAG = "GridSpacingItemDecoration"
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (spanCount == 0) {
            GLog.e(TAG, 3) { "[getItemOffsets] spanCount is 0 return" }
            return
        }
        val position = parent.getChildAdapterPosition(view)
        val indexInGrid = position % spanCount
        if (includeEdge) {
            // The left inset shrinks and the right inset grows by spacing/spanCount per column, so
            // every cell keeps the same total inset. For example, spanCount 3 and spacing 30 give
            // left/right insets of 30/10, 20/20 and 10/30, and each inner gap sums to 30.
            outRect.left = spacing - indexInGrid * spacing / spanCount
            outRect.right = (indexInGrid + 1) * spacing / spanCount
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            // This is the same split without the outer edges: spanCount 3 and spacing 30 give
            // 0/20, 10/10 and 20/0, and the first row gets no top spacing.
            outRect.left = indexInGrid * spacing / spanCount
            outRect.right = spacing - (indexInGrid + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
