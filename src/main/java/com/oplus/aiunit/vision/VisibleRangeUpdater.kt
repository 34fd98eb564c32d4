/*
 * Forwards the first and last visible item indices unchanged to the fragment's share view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.sharepage.SendMediaFragment

/**
 * 可见范围更新器，将首尾可见项下标传递给 [SendMediaFragment] 的 shareViewModel。
 */
class VisibleRangeUpdater(
    private val fragment: SendMediaFragment
) : (Int, Int) -> Unit {
    override fun invoke(firstVisibleIndex: Int, lastVisibleIndex: Int) {
        fragment.shareViewModel.setVisibleRange(firstVisibleIndex, lastVisibleIndex)
    }
}
