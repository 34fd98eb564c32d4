/*
 * Runnable that, when run, asks the page management view model to try hiding the seamless
 * transition.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

class HideSeamlessTransitionRunnable(private val section: PhotoContainerSection) : Runnable {
    override fun run() {
        section.viewModel.pageManagement.notifyTryingHideSeamlessTransition()
    }
}
