/*
 * Runs when the photo page transition ends: reports pull-down completion for the focused slot,
 * then calls the finish callback with "onEnd".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot

class TransitionEndCallback(private val manager: PhotoPageTransitionManager,
                            private val doTransitionFinished: (from: String) -> Unit) : () -> Unit {
    override fun invoke() {
        val focusSlot: Int = manager.viewModel.dataLoading.getFocusSlot()
        // The finish callback is posted to the fragment's view so it runs after the current UI
        // work; if that view is null, it runs at once instead. The cast throws if the page
        // instance is not a PhotoFragment.
        manager.notifyPullDownFinish(focusSlot)
        (manager.sectionPage.pageInstance as PhotoFragment).view
            ?.post { doTransitionFinished("onEnd") }
            ?: doTransitionFinished("onEnd")
    }
}
