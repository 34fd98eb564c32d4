/*
 * Refreshes the adapter's visible view holders, passing ViewHolderRangeCallback and
 * ViewHolderRefresher as the two callbacks of the walk.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.bean.ViewData

class RefreshViewHoldersAction(private val adapter: BaseListAdapter<ViewData>) : () -> Unit {
    override fun invoke() {
        val recyclerView = adapter.recyclerView
        // When a RecyclerView is attached, the refresh is skipped while the visible range is
        // invalid or an animation is running. With no RecyclerView, the walk still goes ahead.
        if (recyclerView != null) {
            if (adapter.visibleRange.isInvalid() || recyclerView.isAnimating) {
                GLog.d("BaseListAdapter", "refreshViewHolders. skip. visible=${adapter.visibleRange},isAnimating=${recyclerView.isAnimating}")
                return
            }
        }
        adapter.forEachVisibleViewHolders(
            ViewHolderRangeCallback(adapter),
            ViewHolderRefresher(adapter),
        )
    }
}
