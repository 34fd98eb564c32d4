package com.oplus.gallery.foundation.util.ext

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Position of the first attached child, or NO_POSITION when there is none.
fun RecyclerView.LayoutManager.findFirstVisiblePosition(): Int {
    val child = getChildAt(0)
    return if (child == null) RecyclerView.NO_POSITION else getPosition(child)
}

/**
 * Uses the last attached child instead of the first; a null child gives NO_POSITION.
 */
fun RecyclerView.LayoutManager.findLastVisiblePosition(): Int {
    val child = getChildAt(childCount - 1)
    return if (child == null) RecyclerView.NO_POSITION else getPosition(child)
}
