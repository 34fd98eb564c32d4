/*
 * Runs one of four fast-scroller actions as a Runnable, chosen by an integer code.
 */
package com.oplus.aiunit.vision

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller
import com.oplus.gallery.standard_lib.ui.scroller.RecyclerViewFastScroller

// RecyclerViewFastScroller; [action] selects which deferred scroller task runs
internal class FastScrollerRunnable(private val scroller: RecyclerViewFastScroller, private val action: Int): Runnable {
    override fun run() = when (action) {
        // Code 1 moves the thumb to match the list's current scroll.
        1 -> with(scroller) {
            updateThumbPosition(recyclerView)
        }

        2 -> with(scroller.recyclerView) {
            // Range is the largest reachable offset; e.g. content 3000 and height 1000 give 2000,
            // and with offset 500 scrollBy moves 1500, reaching the bottom.
            val range = computeVerticalScrollRange() - height
            val offset = computeVerticalScrollOffset()
            scrollBy(0, range - offset)
        }

        // Code 0 hides the thumb.
        0 -> with(scroller) {
            thumbView.visibility = View.GONE
        }

        else -> with(scroller) {
            thumbView.x = 0F
            scrollListener.onScrolled(recyclerView, 0, 0)
        }
    }
}
