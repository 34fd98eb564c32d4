package com.oplus.gallery.photo_page.ui.transition

import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager.TransitionState2
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot

class FocusSlotPostRunner(
    private val manager: PhotoPageTransitionManager,
) : () -> Unit {
    override fun invoke() {
        // Both casts throw if the page is not a PhotoViewModel and PhotoFragment pair.
        val focusSlot = (manager.sectionPage.pageViewModel as PhotoViewModel).dataLoading.getFocusSlot()
        // The pull-down finish is notified at once, while the exit end and the page exit follow
        // later.
        manager.notifyPullDownFinish(focusSlot)
        val doWhenEnd: () -> Unit = {
            // Notify the exit transition end, then exit the page
            manager.viewModel.pageManagement.notifyExitTransitionEnd()
            manager.transitionState = TransitionState2.EXIT_FINISHED
            (manager.sectionPage.pageInstance as PhotoFragment).exitExecutor.exit()
        }
        // Run [doWhenEnd] through the view's message queue, or directly when there is no view
        (manager.sectionPage.pageInstance as PhotoFragment).view?.post { doWhenEnd() } ?: doWhenEnd()
    }

    companion object {
        /** Runs a block posted for the focus slot, as the posted end action runs. */
        fun invokeBlock(block: () -> Unit) = block()
    }

}
