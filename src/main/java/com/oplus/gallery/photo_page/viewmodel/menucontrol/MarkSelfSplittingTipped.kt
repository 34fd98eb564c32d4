/*
 * Callback placed in the self-splitting ItemTipsText. Invoking it calls
 * viewModel.hasTippedUserSelfSplitting().
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

class MarkSelfSplittingTipped(private val viewModel: PhotoMenuControlViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hasTippedUserSelfSplitting()
    }
}
