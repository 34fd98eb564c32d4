package com.oplus.gallery.photo_page.ui.section.thumblinesection

/**
 * Finds the index of the first child lying beyond the given position in the layout direction,
 * or Int.MAX_VALUE if there is none.
 */
class AnchorChildIndexFinder(private val manager: ThumbLineLayoutManager) : Function1<Int, Int> {
    override fun invoke(i: Int): Int {
        val childCount = manager.childCount
        for (index in 0 until childCount) {
            val child = manager.getChildAt(index)
            if (child != null) {
                val position = manager.getPosition(child)
                // Direction 1 needs position > i, and -1 needs position < i; other values never
                // match. E.g. positions 4,5,6, i=5, direction 1: index 2.
                if ((manager.layoutState.layoutDirection == 1 && i < position) ||
                    (manager.layoutState.layoutDirection == -1 && i > position)
                ) {
                    return index
                }
            }
        }
        return Int.MAX_VALUE
    }
}
