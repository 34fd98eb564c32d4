/*
 * Sets up the share gallery's focus position. Invoked with an index, it narrows the view model's
 * visible range to that single item, posts a scroll runnable to the recycler view and logs the
 * index lazily.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.sharepage.widget.ShareGalleryRecyclerView

internal class FocusPositionSetupAction internal constructor(
    private val fragment: SendMediaFragment,
    private val view: ShareGalleryRecyclerView
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        fragment.shareViewModel.setVisibleRange(index, index)
        // Posting runs the scroll later on the view's message queue rather than inside this call.
        view.post(FocusScrollDelegateRunnable(view, index, 19))
        GLog.d("SendMediaFragment") {
            LogTextBuilderUtils.newLogBuilder("[setUpFocusPosition] focusPosition=").append(index).toString()
        }
    }

    companion object {
        /**
         * Centres the item without animation, then makes the view visible.
         */
        fun scrollToFocusPosition(view: ShareGalleryRecyclerView, focusPosition: Int) {
            view.snapItemToCenter(focusPosition, false)
            view.setVisibility(View.VISIBLE)
        }
    }
}
