package com.oplus.gallery.standard_lib.baselist.view

/**
 * A list that selects items by sliding a finger across them: told where the slide starts, which
 * adapter range it covers now and when it ends, and which selection mode the list is in.
 */
interface ISlidingSelector {
    /** Returns whether the item where the slide starts was selected (so the slide deselects). */
    fun onSlidingSelectStart(position: Int, isVertical: Boolean): Boolean

    fun onSlidingSelectRangeChanged(start: Int, end: Int, current: Int, isAutoScrolling: Boolean)

    fun onSlidingSelectEnd()

    fun setSelectionMode(mode: Int)
}
