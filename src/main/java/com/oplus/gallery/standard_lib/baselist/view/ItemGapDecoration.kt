package com.oplus.gallery.standard_lib.baselist.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail

/**
 * Item offsets of a list laid out by a [LayoutDetail]: each item goes to the header, footer or
 * normal hook by its adapter position. The hooks leave the offsets as they are until a subclass
 * sets them.
 */
open class ItemGapDecoration(private val layoutDetail: LayoutDetail) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val itemCount = state.itemCount
        when {
            position < layoutDetail.headerCount -> getHeaderItemOffsets(outRect, view, parent, position)
            position >= itemCount - layoutDetail.footerCount -> getFooterItemOffsets(outRect, view, parent, position)
            else -> getNormalItemOffsets(outRect, view, parent, position)
        }
    }

    open fun getNormalItemOffsets(outRect: Rect, view: View, parent: RecyclerView, position: Int) = Unit

    open fun getHeaderItemOffsets(outRect: Rect, view: View, parent: RecyclerView, position: Int) = Unit

    open fun getFooterItemOffsets(outRect: Rect, view: View, parent: RecyclerView, position: Int) = Unit
}
