/*
 * Makes an array of SortGuideView mutually exclusive. It registers itself as each item's check
 * listener, and when one item becomes checked it unchecks all the others and reports that item's
 * index.
 */
package com.oplus.gallery.basebiz.widget

/**
 * A column that makes the children exclusively selected.
 *
 */
class CheckGroup(
    private val items: Array<SortGuideView>,
    private val listener: OnSelectChangedListener
) : SortGuideView.OnCheckedChangeListener {

    init {
        items.forEach { it.checkChangeListener = this }
    }

    override fun onCheckedChanged(view: SortGuideView, checked: Boolean) {
        // Uncheck events, including those caused below, are ignored, so the group does not
        // recurse.
        if (!checked) {
            return
        }
        items.forEachIndexed { index, item ->
            if (item === view) {
                listener.onSelected(index, view)
            } else {
                item.setChecked(false)
            }
        }
    }

    fun setSelected(index: Int) {
        // An out-of-range index throws.
        items[index].setChecked(true)
    }

    interface OnSelectChangedListener {
        fun onSelected(index: Int, view: SortGuideView)
    }
}
