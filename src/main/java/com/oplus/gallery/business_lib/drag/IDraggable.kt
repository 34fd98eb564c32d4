/*
 * Declares the drag callbacks a list adapter implements: which positions may be dragged or sorted,
 * plus the start, move and end of a drag.
 */
package com.oplus.gallery.business_lib.drag

import android.view.View

import com.oplus.gallery.standard_lib.bean.ViewData

interface IDraggable {
    fun isItemDraggable(position: Int): Boolean

    fun isItemSortable(position: Int): Boolean

    fun onDragItemMoved(dragView: View, fromPosition: Int, toPosition: Int)

    fun onDragStart(dragView: View, position: Int, data: ViewData? = null)

    fun onDragEnd(dragView: View, fromPosition: Int, toPosition: Int, data: ViewData? = null)
}
