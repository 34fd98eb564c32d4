/*
 * Scroll listener for the album list. It reports idle and dragging states to the jank wrapper, and
 * on every scroll it asks the fragment to recheck the toolbar tint. It also clears the fragment's
 * needScrollToBottom flag once the user drags the list with vertical movement.
 */
package com.oplus.gallery.business_lib.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.addon.app.OplusJankWrapper

import kotlin.math.abs

class ImmersiveScrollListener(private val fragment: BaseAlbumFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Settling and any other state are not reported.
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                OplusJankWrapper.gfxScrollState(
                    recyclerView.context,
                    3,
                    "RECYCLERVIEW_SCROLL",
                    OplusJankWrapper.ScrollState.Idle,
                )
            }

            RecyclerView.SCROLL_STATE_DRAGGING -> {
                OplusJankWrapper.gfxScrollState(
                    recyclerView.context,
                    3,
                    "RECYCLERVIEW_SCROLL",
                    OplusJankWrapper.ScrollState.Drag,
                )
            }

            else -> Unit
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only a drag with nonzero dy clears the flag, so scrolls in any other state leave it set.
        if (fragment.needScrollToBottom && recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (abs(dy) > 0) {
                fragment.needScrollToBottom = false
            }
        }

        // Runs on every scroll, whether or not the flag changed.
        fragment.onScrollCheckToolbarTint(recyclerView)
    }
}
