/*
 * Shows a popup list at an anchor view with click and dismiss callbacks, then clamps it: any axis
 * larger than its limit gets a scrollbar and the popup is resized in place.
 */
package com.oplus.gallery.foundation.util.ext

import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.gallery.foundation.util.math.MathUtil

/**
 * Show this [COUIPopupListWindow] at [anchor], limiting its size to [maxWidth] and [maxHeight].
 */
fun COUIPopupListWindow.show(
    anchor: View,
    items: List<PopupListItem>,
    maxHeight: Int = Int.MAX_VALUE,
    maxWidth: Int = Int.MAX_VALUE,
    onDismiss: () -> Unit = {},
    onItemClick: (position: Int, item: PopupListItem) -> Unit = { _, _ -> },
) {
    setItemList(items)
    setOnItemClickListener { _, _, position, _ -> onItemClick(position, items[position]) }
    setOnDismissListener { onDismiss() }
    show(anchor)
    isAttachedInDecor = false
    var needUpdate = false
    // Size is read after show(anchor); e.g. height 900 with maxHeight 600 enables vertical
    // scrolling and updates to 600, keeping width.
    if (this.height > maxHeight) {
        this.listView.isVerticalScrollBarEnabled = true
        needUpdate = true
    }
    if (this.width > maxWidth) {
        this.listView.isHorizontalScrollBarEnabled = true
        needUpdate = true
    }
    if (needUpdate) {
        this.update(anchor, MathUtil.min(maxWidth, width), MathUtil.min(maxHeight, height))
    }
}
